package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Commands on the selection: batch base edits, marks, folders, the pair view, duplicating and the playback check. */
class BatchEditMarkFolderAndPairJobsTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void start() {
		System.setProperty("user.home", home.toString());
		App.main(new String[0]);
	}

	@AfterEach
	void clearSelection() throws Exception {
		App.getDocumentSet().clear();
		App.getDocumentSet().setModified(false);
		SwingUtilities.invokeAndWait(() -> { });
	}

	private static void select(Item... items) {
		App.getDocumentSet().setSelection(new Vector<Item>(List.of(items)), false);
	}

	private static JButton firstButton(java.awt.Container c) {
		for (java.awt.Component child : c.getComponents()) {
			JButton found = child instanceof JButton ? (JButton) child
					: child instanceof java.awt.Container ? firstButton((java.awt.Container) child) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** Answers each modal dialog that shows with its first button (or closes it) until stopped. */
	private static Thread answerDialogs() {
		Thread t = new Thread(() -> {
			try {
				while (true) {
					Thread.sleep(100);
					SwingUtilities.invokeAndWait(() -> {
						for (Window w : Window.getWindows())
							if (w instanceof javax.swing.JDialog && w.isShowing() && ((javax.swing.JDialog) w).isModal()) {
								JButton ok = firstButton(w);
								if (ok != null)
									ok.doClick();
								else
									w.dispose();
							}
					});
				}
			} catch (Exception stopped) {
				// interrupted: the test is done
			}
		});
		t.setDaemon(true);
		t.start();
		return t;
	}

	@Test
	void batchCommandTurnsLowQualityBasesIntoN() {
		Item read = new Item("q", "ACGTAC");
		read.setQualities(new byte[] { 40, 2, 40, 2, 40, 40 });
		App.getSession().addItems(new Vector<Item>(List.of(read)), true);
		select(read);
		App.getPreferences().setBoolean(ScaleAction.getInstance().getHistoryKey(), false);
		ScaleAction.getInstance().actionPerformed(null);
		assertEquals("ANGNAC", read.getResidues());
	}

	@Test
	void clearAndTrimLeaveATrackWithoutATraceAsItIs() {
		Item track = new Item("untraced", "ACNNGT");
		TextRewriter rewriter = new TextRewriter(); // what ClearAction and TrimAction run on each chosen track
		assertEquals(0, rewriter.replaceLetters(track));
		assertEquals(0, rewriter.applyScaled(track, 0.5f));
		assertEquals("ACNNGT", track.getResidues());
	}

	@Test
	void markCommandTogglesTheMarkOfTheSelectedItemsOnceConfirmed() {
		Item item = new Item("m", "ACGT");
		select(item);
		App.getSettings().put("", null); // the hidden key of the confirm setting is shared by other choices
		Thread answer = answerDialogs();
		try {
			SelectionMarkAction.getInstance().actionPerformed(null);
		} finally {
			answer.interrupt();
		}
		assertTrue(item.isMarked());
	}

	@Test
	void deleteFolderCommandRemovesTheSelectedFolder() {
		FolderStore session = App.getSession();
		Document2 folder = new Document2();
		folder.setName("gone");
		session.addDocument(folder);
		session.select(folder);
		ReportAction2.getInstance().actionPerformed(null);
		assertFalse(List.of(session.getTopFolders()).contains(folder));
	}

	@Test
	void moveToFolderPutsTheItemsIntoTheFolder() {
		FolderStore session = App.getSession();
		Document2 folder = new Document2();
		session.addDocument(folder);
		Item item = new Item("moved", "ACGT");
		session.addItems(new Vector<Item>(List.of(item)), true);
		TreeNodeAction.getInstance().handleEntry(folder, new ItemList(List.of(item)));
		assertSame(folder, item.getFolder());
	}

	@Test
	void listCommandMovesTheFoldersOfANestedFolderIntoTheTarget() {
		FolderStore session = App.getSession();
		Document2 target = new Document2();
		session.addDocument(target);
		Document2 top = new Document2(), child = new Document2(), inner = new Document2(), innermost = new Document2();
		top.add(child);
		child.add(inner);
		inner.add(innermost);
		Item track = new Item("kept", "ACGT");
		top.add(track);
		session.addDocument(top);
		ListAction.getInstance().handleEntry(target, new ItemList(List.of(top)));
		assertSame(target, child.getFolder());
		assertSame(target, innermost.getFolder());
		assertSame(top, track.getFolder());
	}

	@Test
	void pairViewOpensAFrameForTwoLongItems() throws Exception {
		Item a = new Item("a", "ACGTACGTACGTACGTAC");
		Item b = new Item("b", "ACGTACGAACGTACGTAC");
		select(a, b);
		for (int i = 0; i < 50 && App.isBusy(); i++)
			Thread.sleep(100); // the command waits for no other run
		SubmitAction3.getInstance().actionPerformed(null);
		SwingUtilities.invokeAndWait(() -> { });
		AbstractDetailPanel pair = App.getWorkspace().findPanel(9, a);
		assertTrue(pair instanceof SequencePanel3);
		App.getWorkspace().release(pair);
	}

	@Test
	void duplicateCommandPutsCopiesInPlaceOfTheSelectedItems() {
		Item item = new Item("d", "ACGT");
		App.getSession().addItems(new Vector<Item>(List.of(item)), true);
		select(item);
		SyncAction3.getInstance().applySync(1, false);
		Selection3 selection = App.getDocumentSet();
		assertEquals(1, selection.size());
		Item copy = selection.getItems().get(0);
		assertNotSame(item, copy);
		assertEquals("ACGT", copy.getResidues());
	}

	@Test
	void playbackCheckRefusesASelectionWithoutGroups() {
		Document2 single = new Document2();
		App.getDocumentSet().setSelection(new Vector<Item>(List.of(single)), false);
		App.getWorkspace().activateFrame(App.getKeyInfo());
		Thread answer = answerDialogs();
		try {
			PlaybackCheckAction.getInstance().actionPerformed(null);
		} finally {
			answer.interrupt();
		}
		assertEquals(0, PlaybackCheckAction.getInstance().documents.length);
	}
}
