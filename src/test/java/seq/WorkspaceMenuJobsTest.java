package seq;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.SwingUtilities;
import javax.swing.undo.CannotUndoException;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The menu bar, its style radio items, the desktop's frames and the undo of base edits. */
class WorkspaceMenuJobsTest
{
	@TempDir
	static Path home;

	@BeforeAll
	static void start()
	{
		System.setProperty("user.home", home.toString());
		App.main(new String[0]);
	}

	private static void flushEvents() throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	@Test
	void menuBarBuildsItsMenusAndStyleItemsSetTheLineLimit()
	{
		SeqMenuBar bar = new SeqMenuBar(App.getPreferences());
		assertEquals(9, bar.getMenuCount());

		ThemeSettings settings = App.getSettings();
		StyleBoldItalicAction.getInstance().actionPerformed(null);
		assertEquals(ThemeSettings.styleBoldItalic, settings.getLineLimit());
		StyleNoneAction.getInstance().actionPerformed(null);
		assertEquals(ThemeSettings.styleNone, settings.getLineLimit());
		TwoModeAction.getInstance().actionPerformed(null);
		assertEquals(2, settings.getPrintMode());
	}

	private static boolean holds(java.awt.Container menu, javax.swing.Action action)
	{
		java.awt.Component[] items = menu instanceof javax.swing.JMenu ? ((javax.swing.JMenu) menu).getMenuComponents() : menu.getComponents();
		for (java.awt.Component c : items)
			if (c instanceof javax.swing.JMenuItem && ((javax.swing.JMenuItem) c).getAction() == action
					|| c instanceof javax.swing.JMenu && holds((java.awt.Container) c, action))
				return true;
		return false;
	}

	@Test
	void menuCommandsRunsFromTheMenuBarBehindTheLicenceCheck()
	{
		MenuCommands command = MenuCommands.getInstance();
		assertTrue(holds(App.getMenuBar(), command));
		// no key is made: the run of the empty-sequence check stops at its level-1 licence check
		assertThrows(CodedException2.class, command::beginAction);
	}

	@Test
	// the packaging launcher (LaunchAction2) and its update-checking form (UpdateCheckAction2): nothing hosts them
	void launchingAPackagingTaskOnTheSelectedDocumentStopsAtTheLicenceCheck() throws Exception
	{
		Document2 doc = new Document2();
		doc.addChild(new Item("a", "ACGTACGT"));
		App.getDocumentSet().setSelection(new java.util.Vector<Item>(java.util.List.of(doc)), true);
		java.util.Set<java.awt.Window> refusals = new java.util.HashSet<java.awt.Window>();
		javax.swing.Timer answer = new javax.swing.Timer(300, e -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof java.awt.Dialog && w.isShowing()) {
					refusals.add(w); // the refusal's texts are hidden strings
					w.dispose();
				}
		});
		answer.start();
		try {
			for (LaunchAction2 action : new LaunchAction2[] { LaunchAction2.getInstance(), UpdateCheckAction2.getUpdateCheckInstance() }) {
				// no key is made: both run at level 1, which the licence does not open
				assertThrows(CodedException2.class, action::beginAction);
				SwingUtilities.invokeAndWait(() -> action.actionPerformed(null));
			}
			SwingUtilities.invokeAndWait(() -> { });
			Thread.sleep(700); // a refusal shown later is answered too
		} finally {
			answer.stop();
		}
		assertTrue(refusals.size() >= 2); // a refusal a firing
		// neither the packaging task nor the sequence task ran: no work folder was made
		assertFalse(new java.io.File(BaseTask2.getDirectoryPath()).exists());
	}

	@Test
	void theSequenceTaskWritesTheChosenTracksToItsArchiveAndRunsItsProgram() throws Exception
	{
		java.io.File fasta = java.nio.file.Files.writeString(home.resolve("pack.fasta"), ">seqA\nACGTAC\n>seqB\nGGTTCA\n").toFile();
		SwingUtilities.invokeAndWait(() -> FileOpenAction.getInstance().openFiles(App.getMainFrame2(), new java.io.File[] { fasta }));
		Item[] tracks = App.getSession().findDocument("pack.fasta").getItems();
		App.getDocumentSet().setSelection(new java.util.Vector<Item>(java.util.List.of(tracks)), true);
		App.getDocumentSet().setEnabled(true); // as the column view's updateSelection() does for a registered copy
		java.io.File folder = new java.io.File(BaseTask2.getDirectoryPath());
		BaseTask2 task = UpdateCheckAction2.getUpdateCheckInstance().createTask(); // the task behind the launcher's licence check
		try {
			assertEquals(1, task.t()); // the program's class name is a hidden string: java does not find it
			assertEquals(">seqA\nACGTAC\n>seqB\nGGTTCA\n", java.nio.file.Files.readString(folder.toPath().resolve("output")));
		} finally {
			App.getDocumentSet().setEnabled(false);
			for (java.io.File f : folder.listFiles())
				f.delete();
			folder.delete();
		}
	}

	@Test
	void theConfigFilesMenuTellsWhereTheFilesAreLookedFor() throws Exception
	{
		AboutAction command = AboutAction.getInstance();
		assertTrue(holds(App.getMenuBar(), command));
		boolean[] shown = new boolean[1];
		javax.swing.Timer answer = new javax.swing.Timer(300, e -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof BaseDialog && w.isShowing()) {
					shown[0] = true; // the path's texts are hidden strings
					w.dispose();
				}
		});
		answer.start();
		try {
			SwingUtilities.invokeAndWait(() -> command.actionPerformed(null));
		} finally {
			answer.stop();
		}
		assertTrue(shown[0]);
	}

	@Test
	void desktopAddsFindsAndReleasesTheFrameOfAView() throws Exception
	{
		WorkspaceDesktop desktop = new WorkspaceDesktop();
		Item a = new Item("a", "ACGTACGT");
		Item b = new Item("b", "ACCTACGA");
		SequencePanel3 pair = new SequencePanel3(a, b);

		desktop.addFrameLater(pair);
		flushEvents();
		assertEquals(1, desktop.getFrameCount());
		assertSame(pair, desktop.findPanel(9, a));
		assertNull(desktop.findPanel(4, a));

		desktop.release(pair);
		flushEvents();
		assertTrue(desktop.isEmpty());
	}

	@Test
	void theWindowMenuListsEachOpenFrameOnceHoweverOftenItOpens() throws Exception
	{
		App.getWorkspace().addFrameLater(new DataPanel(new Document2[] { new Document2() }));
		flushEvents();
		javax.swing.JMenu windows = App.getMenuBar().getMenu(7);
		for (int i = 0; i < 2; i++)
			SwingUtilities.invokeAndWait(() -> { windows.setSelected(true); windows.setSelected(false); });
		int separators = 0;
		for (java.awt.Component c : windows.getMenuComponents())
			separators += c instanceof javax.swing.JSeparator ? 1 : 0;
		assertEquals(1, separators);
		assertEquals(2 + App.getWorkspace().getFrames().length, windows.getMenuComponentCount());
	}

	@Test
	void aReplacedBaseIsUndoneThroughTheFeatureThatRecordsIt()
	{
		Item item = new Item("t", "ACGT");
		TextRewriter rewriter = new TextRewriter();
		TrackedStateEdit log = new TrackedStateEdit();
		rewriter.setEditLog(log);
		rewriter.setInsertMissing(true);

		Feature feature = rewriter.replaceChar(item, 1, 'T');
		log.end();
		assertEquals('T', item.charAt(1));

		log.undo();
		assertEquals('C', item.charAt(1));
		assertTrue(FeatureList.of(item).contains(feature));
		log.redo();
		assertEquals('T', item.charAt(1));
		assertThrows(CannotUndoException.class, () -> { log.undo(); log.undo(); });
	}

	@Test
	void trimBeforeTheCaretIsUndoneWithItsBases() throws Exception
	{
		Document2 folder = new Document2();
		App.getSession().addDocument(folder);
		Item item = new Item("trim", "ACGTACGTAA");
		App.getSession().addItems(new java.util.Vector<Item>(java.util.List.of(item)), true);
		App.getSession().moveItemsTo(new ItemList(java.util.List.of(item)), null, folder, false);
		App.getDocumentSet().setCurrent(item);
		item.setSelection(3, 3);
		UndoAction.getInstance().actionPerformed(null);
		assertEquals("ACGTAA", item.getResidues());
		AppRuntime.undo();
		flushEvents();
		assertEquals("ACGTACGTAA", item.getResidues());
		App.getDocumentSet().setCurrent(null);
	}
}
