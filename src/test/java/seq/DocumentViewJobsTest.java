package seq;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Under Xvfb: the document view of a file opened as File > Open does, from the column view's toolbar entry, and the jobs on the tracks chosen in it. */
class DocumentViewJobsTest
{
	@TempDir
	static Path home;

	static Document2 document;
	static Selection view;

	@BeforeAll
	static void start() throws Exception
	{
		assumeFalse(java.awt.GraphicsEnvironment.isHeadless());
		System.setProperty("user.home", home.toString());
		App.main(new String[0]);
		File fasta = Files.writeString(home.resolve("abc.fasta"),
				">seqA\nGAATTCAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA\n>seqB\nATGTTT\n>seqC\nATGAAA\n").toFile();
		FileOpenAction.getInstance().openFiles(App.getMainFrame2(), new File[] { fasta });
		document = App.getSession().findDocument("abc.fasta");
		for (int i = 0; i < 50 && !App.getKeyInfo().getItems().contains(document); i++)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> App.getKeyInfo().select(document));
		SwingUtilities.invokeAndWait(() -> CountOperation.getInstance().actionPerformed(null));
		SwingUtilities.invokeAndWait(() -> { }); // the view's frame is added on the event thread
		view = (Selection) App.getWorkspace().findFrame(1, document);
	}

	/** Clicks the row of the view's track list, with the view in front. */
	private static Item choose(int row) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> App.getWorkspace().setCurrentFrame(view));
		ScrollListPanel list = find(view, ScrollListPanel.class);
		int y = row * list.measureBase() + 2;
		SwingUtilities.invokeAndWait(() -> list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0,
				InputEvent.BUTTON1_DOWN_MASK, 5, y, 1, false, MouseEvent.BUTTON1)));
		return document.getItems()[row];
	}

	private static <T> T find(Component c, Class<T> type)
	{
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	void theViewShowsEachTracksNameAndBasesAtAUsableSizeAndAClickChoosesTheTrack() throws Exception
	{
		assertTrue(view.getWidth() >= 400 && view.getHeight() >= 300, view.getSize().toString());
		ScrollListPanel list = find(view, ScrollListPanel.class);
		assertTrue(list.getWidth() >= list.maxTextWidth(), "the names fit");
		ColumnTable table = find(view, ColumnTable.class);
		assertEquals(3, table.getRowCount());
		assertEquals("seqB", table.getValueAt(1, 0));
		assertEquals("ATGTTT", "" + table.model.charAt(1, 1) + table.model.charAt(1, 2) + table.model.charAt(1, 3)
				+ table.model.charAt(1, 4) + table.model.charAt(1, 5) + table.model.charAt(1, 6));
		Item seqB = choose(1);
		assertEquals(List.of(seqB), App.getDocumentSet().getSelectedItems().toVector());
		assertTrue(view.getHighlights().contains(seqB), "drawn chosen");
		SwingUtilities.invokeAndWait(() -> App.getWorkspace().setCurrentFrame(App.getKeyInfo()));
		assertEquals(List.of(document), App.getDocumentSet().getSelectedItems().toVector(), "the column view's row");
	}

	@Test
	void theReadLayoutToggleDrawsTheTimelineOfTheDocument() throws Exception
	{
		PrintPreviewPanel preview = find(view, PrintPreviewPanel.class);
		SwingUtilities.invokeAndWait(() -> preview.firstButton.doClick());
		try {
			assertNotNull(preview.getPageView());
			SwingUtilities.invokeAndWait(() -> {
				view.getParent().validate();
				view.paint(new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
			});
		} finally {
			SwingUtilities.invokeAndWait(() -> preview.firstButton.doClick());
		}
	}

	@Test
	void theJobsOnChosenTracksTakeTheTrackChosenInTheView() throws Exception
	{
		Item seqB = choose(1);
		App.getDocumentSet().setEnabled(true); // as updateSelection() does for a registered copy
		File folder = new File(BaseTask2.getDirectoryPath());
		try {
			UpdateCheckAction2.getUpdateCheckInstance().createTask().t();
			assertEquals(">seqB\nATGTTT\n", Files.readString(folder.toPath().resolve("output")), "the packaging task");
		} finally {
			App.getDocumentSet().setEnabled(false);
			for (File f : folder.listFiles())
				f.delete();
			folder.delete();
		}
		SwingUtilities.invokeAndWait(() -> ArgCheckOperation.getInstance().actionPerformed(null)); // the toolbar's page view
		SwingUtilities.invokeAndWait(() -> { });
		AbstractDetailPanel page = App.getWorkspace().findFrame(4, seqB);
		assertNotNull(page, "the page view of the chosen track");
		App.getWorkspace().release(page);
	}
}
