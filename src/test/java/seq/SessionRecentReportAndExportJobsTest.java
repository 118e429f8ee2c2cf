package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The workspace's session commands: open/new session, recent files, the report CSV, the sequence export, saving the frame in front, selection-driven menu items. */
class SessionRecentReportAndExportJobsTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void start() {
		System.setProperty("user.home", home.toString());
		App.main(new String[0]);
	}

	private static void flushEvents() throws Exception {
		SwingUtilities.invokeAndWait(() -> { });
	}

	@Test
	void openCommandStartsANewEmptySession() throws Exception {
		App.getSession().addItems(new Vector<Item>(List.of(new Item("old", "ACGT"))), true);
		OpenAction.getInstance().execute(null);
		assertFalse(App.getSession().isClosed());
		assertEquals(0, new ItemBatchRunner(App.getSession()).getItems().size());
	}

	@Test
	void recentFileEntryReopensItsFileAsTheSession() throws Exception {
		File fasta = Files.writeString(home.resolve("recent.fa"), ">r\nACGTTG\n").toFile();
		new RecentFileAction3(fasta.getPath()).execute(null);
		Item track = null;
		for (int i = 0; i < 50 && track == null; i++) {
			for (Item item : App.getSession().getItems())
				if (item.getName().equals("recent.fa"))
					track = item;
			Thread.sleep(100);
		}
		assertNotNull(track);
		assertEquals("ACGTTG", track.getResidues());
		assertEquals(fasta.getPath(), RecentFiles.getInstance().getFiles()[0].getPath());
	}

	@Test
	void reportCsvWritesTheSessionFigures() throws Exception {
		App.getSession().openNew("book", home.resolve("book.seq").toString(), true);
		App.getSession().addItems(new Vector<Item>(List.of(new Item("a", "ACGT"), new Item("b", "ACGTAC"))), false);
		SessionState state = new SessionState(SaveImageAction.getInstance());
		state.marker = ',';
		state.enabledFlag = state.selectedFlag = state.pendingFlag = true;
		File out = home.resolve("report.csv").toFile();
		SaveImageAction.getInstance().writeImage(out, state);
		List<String> lines = Files.readAllLines(out.toPath());
		// the labels are hidden: each header pair starts with an empty name
		assertEquals(",book", lines.get(0));
		assertEquals(",2", lines.get(4)); // tracks
		assertEquals(",10", lines.get(5)); // their total length
		assertTrue(lines.contains("a,,4,0,,0,"));
		assertTrue(lines.contains("b,,6,0,,0,"));
	}

	@Test
	void sequenceExportWritesTheSelectedRecords() throws Exception {
		SpanList records = new SpanList();
		records.addSpan(new Span2(new Item("r1", "ACGTACGTAC".repeat(6))));
		File out = home.resolve("export.txt").toFile();
		SequenceExportTask.getInstance().writeOutput(new Vector<Object>(List.of(records)), "", out);
		// the header names the record, the body is its translation in one-letter codes (T Y V H ...)
		List<String> lines = Files.readAllLines(out.toPath());
		assertEquals(2, lines.size());
		assertTrue(lines.get(0).startsWith("r1"));
		assertEquals("TYVHVRTRTY".repeat(2), lines.get(1));
	}

	static final class SavingPanel extends AbstractDetailPanel {
		int saves;
		SavingPanel() {
			super(5, new Item("p", "ACGT"));
		}
		protected void createDetailPanel() {
		}
		public String getTitle() {
			return "p";
		}
		public void load() {
		}
		public void refresh() {
		}
		public void save() {
			saves++;
		}
	}

	@Test
	void saveCommandSavesTheFrameInFront() throws Exception {
		SavingPanel panel = new SavingPanel();
		App.getWorkspace().addFrameLater(panel);
		flushEvents();
		App.getWorkspace().activateFrame(panel);
		SaveAction2.getInstance().actionPerformed(null);
		assertEquals(1, panel.saves);
		App.getWorkspace().release(panel);
		flushEvents();
	}

	@Test
	void selectionActionsFollowTheSelectionOfTheViewInFront() throws Exception {
		SavingPanel front = new SavingPanel();
		App.getWorkspace().addFrameLater(front);
		flushEvents();
		App.getWorkspace().activateFrame(front);
		flushEvents();
		assertSame(front, App.getCurrentItem());
		ShowInfoAction info = ShowInfoAction.getInstance();
		Item item = new Item("s", "ACGT");
		Task task = new Task(item);
		task.setStartRaw(0);
		task.setEndRaw(1);
		item.getEvents().addItem(task);
		front.getDataModel().setSelection(new Vector<Item>(List.of(item)), true);
		SwingUtilities.invokeAndWait(Initializer::refresh); // the menus' refresh after a change
		assertTrue(info.isEnabled());
		front.getDataModel().clear();
		SwingUtilities.invokeAndWait(Initializer::refresh);
		assertFalse(info.isEnabled());
		App.getWorkspace().release(front);
		flushEvents();
	}
}
