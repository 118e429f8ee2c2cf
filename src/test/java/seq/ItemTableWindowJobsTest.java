package seq;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The item table windows that the viewers open for the chosen documents. */
class ItemTableWindowJobsTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void start() throws Exception {
		assumeFalse(java.awt.GraphicsEnvironment.isHeadless());
		System.setProperty("user.home", home.toString());
		App.main(new String[0]);
		SwingUtilities.invokeAndWait(() -> App.getWorkspace().setCurrentFrame(App.getKeyInfo()));
	}

	@Test
	void choosingADocumentAndOpeningItsViewerShowsItsItemTable() throws Exception {
		Document2 doc = new Document2();
		doc.setName("doc");
		doc.addChild(new Item("one", "ACGT"));
		doc.addChild(new Item("two", "GGCC"));
		App.getSession().addDocument(doc);
		App.getDocumentSet().addItem(doc);
		CandidateSelector.getInstance().actionPerformed(null);
		SwingUtilities.invokeAndWait(() -> { });
		DataPanel table = null;
		for (AbstractDetailPanel p : App.getWorkspace().getFrames())
			if (p instanceof DataPanel)
				table = (DataPanel) p;
		assertNotNull(table, "an item table window opened on the workspace");
		assertTrue(table.isShowing());
	}

	@Test
	void aHeaderClickSortsTheTableByItsColumnAndASecondTurnsTheOrder() throws Exception {
		DataPanel panel = new DataPanel(new Document2[] { new Document2() });
		App.getWorkspace().addFrameLater(panel);
		SwingUtilities.invokeAndWait(() -> { });
		javax.swing.table.JTableHeader header = panel.table.getTableHeader();
		java.awt.event.MouseEvent click = new java.awt.event.MouseEvent(header, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0,
				header.getHeaderRect(2).x + 1, 1, 1, false);
		java.awt.event.MouseListener sorter = null;
		for (java.awt.event.MouseListener l : header.getMouseListeners())
			if (l instanceof ColumnHeaderClickListener)
				sorter = l;
		sorter.mouseClicked(click);
		assertEquals(2, panel.sortColumn);
		assertTrue(panel.ascending);
		sorter.mouseClicked(click);
		assertFalse(panel.ascending);
	}
}
