package seq;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The keys of a track's view, a batch rewrite of the chosen items and the duplicate-file cleanup. */
class EditingAndFileCleanupJobsTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void start() {
		assumeFalse(java.awt.GraphicsEnvironment.isHeadless());
		System.setProperty("user.home", home.toString());
		App.main(new String[0]);
	}

	private static KeyEvent key(int code) {
		return new KeyEvent(new javax.swing.JPanel(), KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
	}

	@Test
	void arrowKeysMoveTheCaretALineOf50OrOneBase() {
		Item item = new Item("track", "ACGT".repeat(30));
		NavigationHandler keys = new NavigationHandler(null, item);
		keys.keyPressed(key(KeyEvent.VK_DOWN));
		assertEquals(50, item.getCaret());
		assertEquals(50, item.getSelectionStart());
		keys.keyPressed(key(KeyEvent.VK_LEFT));
		assertEquals(49, item.getCaret());
		keys.keyPressed(key(KeyEvent.VK_UP));
		assertEquals(0, item.getCaret(), "a line up stops at the start");
	}

	@Test
	void typedBasesReplaceTheBasesAtTheCaretOfAnOpenedTracksView() throws Exception {
		File fasta = Files.writeString(home.resolve("typed.fasta"), ">typed\nATGAAATAG\n").toFile();
		javax.swing.SwingUtilities.invokeAndWait(() -> FileOpenAction.getInstance().openFiles(App.getMainFrame2(), new File[] { fasta }));
		Item track = App.getSession().findDocument("typed.fasta").getItems()[0];
		PageViewPanel page = new PageViewPanel(track);
		track.setSelection(3, 3);
		// a document's view asks first (a modal dialog) and then takes nothing
		assertTimeoutPreemptively(java.time.Duration.ofSeconds(20), () -> {
			for (char base : "GG".toCharArray())
				page.getKeyListeners()[0].keyTyped(new KeyEvent(page, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, base));
		});
		assertEquals("ATGGGATAG", track.getResidues());
		assertEquals(5, track.getCaret());
	}

	@Test
	void twoTypedBasesAreUndoneAndRedoneInTurnFromTheEditMenu() throws Exception {
		Item item = new Item("typed2", "ACGTACGT");
		App.getSession().insertItems(new Item[] { item }, false);
		PageViewPanel page = new PageViewPanel(item);
		App.getWorkspace().addFrameLater(page); // a shown view: typing leaves it open, and redo types through it
		AppRuntime.clearUndoHistory();
		item.setSelection(2, 2);
		for (char c : "TA".toCharArray())
			javax.swing.SwingUtilities.invokeAndWait(() -> page.getKeyListeners()[0].keyTyped(new KeyEvent(page, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c)));
		javax.swing.JMenu edit = App.getMenuBar().getMenu(1); // its first two entries: undo and redo
		for (int entry : new int[] { 0, 0, 2, 1, 1 }) {
			if (entry == 2) { // all undone: undo is disabled
				assertEquals("ACGTACGT", item.getResidues());
				assertFalse(edit.getItem(0).isEnabled());
				continue;
			}
			javax.swing.SwingUtilities.invokeAndWait(edit.getItem(entry)::doClick);
			for (int i = 0; i < 2; i++) // the undo, then the menus' refresh, run later on the event thread
				javax.swing.SwingUtilities.invokeAndWait(() -> { });
		}
		assertEquals("ACTAACGT", item.getResidues());
		assertFalse(edit.getItem(1).isEnabled());
	}

	@Test
	void anEndTrimAfterAStartTrimCutsAtTheCaretOfTheShiftedReadAndBothAreUndone() throws Exception {
		Document2 doc = new Document2();
		Item read = new Item("read", "ACGTTCGTAA");
		doc.addChild(read);
		App.getSession().addDocument(doc);
		App.getSelectionBrowser().clear();
		App.getSelectionBrowser().addItem(read);
		read.select(3, 3);
		read.setCaret(3);
		UndoAction.getInstance().actionPerformed(null); // the start trim moves the read on by the cut bases
		read.select(2, 2);
		read.setCaret(2);
		RedoAction.getInstance().actionPerformed(null); // the end trim
		assertEquals("TC", read.getResidues());
		AppRuntime.undo();
		AppRuntime.undo();
		javax.swing.SwingUtilities.invokeAndWait(() -> { }); // the undo runs on the event thread
		App.getSelectionBrowser().clear();
		assertEquals("ACGTTCGTAA", read.getResidues());
	}

	@Test
	void undoOfAFirstIndexShiftPutsTheCaretBackAtTheIndexTheShiftBeforeSet() {
		Item read = new Item("shifted", "ACGT----------");
		ExtendSelectionAction.getInstance().buildEdit(read, 5);
		ExtendSelectionAction.getInstance().buildEdit(read, 8).undo();
		assertEquals(5, read.getPosition());
	}

	@Test
	void theBackspaceKeyTakesOutTheSelectedBasesAndUndoPutsThemAndTheReadBack() throws Exception {
		Document2 doc = new Document2();
		Item read = new Item("deleted", "ACGTACGTAC");
		doc.addChild(read);
		App.getSession().addDocument(doc);
		App.getSelectionBrowser().clear();
		App.getSelectionBrowser().addItem(read);
		read.select(2, 4);
		new NavigationHandler(null, read).deleteKey(KeyEvent.VK_BACK_SPACE);
		assertEquals("ACCGTAC", read.getResidues());
		assertEquals(3, read.getOffset(), "the bases after the cut keep their place");
		AppRuntime.undo();
		javax.swing.SwingUtilities.invokeAndWait(() -> { }); // the undo runs on the event thread
		assertEquals("ACGTACGTAC", read.getResidues());
		assertEquals(0, read.getOffset());
		javax.swing.SwingUtilities.invokeAndWait(AppRuntime::redo);
		App.getSelectionBrowser().clear();
		assertEquals("ACCGTAC", read.getResidues());
	}

	@Test
	void theSoftCRewriteTurnsEachCNotBeforeGIntoTAsOneUndoableEdit() throws Exception {
		Item item = new Item("track", "ACATCGCC");
		App.getSession().insertItems(new Item[] { item }, false);
		App.getDocumentSet().addItem(item);
		javax.swing.Timer close = new javax.swing.Timer(200, e -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof javax.swing.JDialog && w.isShowing())
					w.dispose(); // the report of the rewrite
		});
		close.start();
		try {
			CopyAction.getInstance().actionPerformed(null);
		} finally {
			close.stop();
		}
		assertEquals("ATATCGTT", item.getResidues());
		AppRuntime.undo();
		javax.swing.SwingUtilities.invokeAndWait(() -> { }); // the undo runs on the event thread
		assertEquals("ACATCGCC", item.getResidues());
	}

	@Test
	void theCleanupRemovesNoFileWhileTheCopySuffixesAreHidden() throws Exception {
		File dir = home.resolve("dups").toFile();
		dir.mkdir();
		for (String name : new String[] { "a.txt", "a copy.txt", "a-1.txt" })
			Files.writeString(dir.toPath().resolve(name), "same");
		javax.swing.Timer close = new javax.swing.Timer(200, e -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof javax.swing.JDialog && w.isShowing())
					w.dispose(); // the report of the cleanup
		});
		close.start();
		try {
			DuplicateCleaner.getInstance().cleanDirectory(App.getMainFrame2(), dir.getPath());
		} finally {
			close.stop();
		}
		assertEquals(3, dir.list().length);
	}
}
