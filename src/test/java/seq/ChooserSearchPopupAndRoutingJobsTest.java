package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The file chooser of the session commands, opening a session folder, the searches, the popup menu, the item moves and the event routing. */
class ChooserSearchPopupAndRoutingJobsTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void start() {
		System.setProperty("user.home", home.toString());
		App.main(new String[0]);
	}

	private static <T> T find(Container parent, Class<T> type) {
		for (Component c : parent.getComponents()) {
			T found = type.isInstance(c) ? type.cast(c) : c instanceof Container ? find((Container) c, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	void fileChooserTakesAnExistingFileAsTheTarget() throws Exception {
		File file = Files.writeString(home.resolve("target.seq"), "x").toFile();
		Object[] offered = new Object[1];
		Thread answer = new Thread(() -> {
			try {
				for (int i = 0; i < 100; i++) {
					Thread.sleep(100);
					for (Window w : Window.getWindows()) {
						JFileChooser chooser = w.isShowing() ? find(w, JFileChooser.class) : null;
						if (chooser != null) {
							SwingUtilities.invokeAndWait(() -> {
								offered[0] = chooser.getChoosableFileFilters()[chooser.getChoosableFileFilters().length - 1];
								chooser.setSelectedFile(file);
								chooser.approveSelection();
							});
							return;
						}
					}
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		answer.start();
		// the open-or-save choice compares the title with a hidden one: an empty title always saves
		SaveTarget target = new SaveTarget(App.getMainFrame(), "", home.toString(), "", "");
		answer.join(10000);
		assertEquals("target.seq", target.getFileName());
		assertTrue(offered[0] instanceof ExtensionFileFilter, "the chooser offers the archive filter of its type");
		assertEquals(home.toString(), target.getDirectory());
	}

	@Test
	void openingASessionFolderMakesItAndOpensTheSessionThere() throws Exception {
		Path folder = home.resolve("sessions").resolve("one");
		DownloadAction.getInstance().downloadTo("one", folder.toString());
		assertTrue(Files.isDirectory(folder));
		assertEquals("one", App.getSession().getName());
		assertEquals(folder.toFile(), new File(App.getSession().getPath()).getParentFile());
		assertFalse(App.getSession().isClosed());
	}

	/** The item selected in the session and shown in its page view, the active frame. */
	private static PageViewPanel openPage(Item item) throws Exception {
		App.getSession().addItems(new Vector<Item>(List.of(item)), true);
		App.getDocumentSet().setSelection(new Vector<Item>(List.of(item)), false);
		PageViewPanel page = new PageViewPanel(item);
		App.getWorkspace().addFrameLater(page);
		SwingUtilities.invokeAndWait(() -> { });
		App.getWorkspace().activateFrame(page);
		return page;
	}

	@Test
	void textSearchSelectsTheFirstMatch() throws Exception {
		Item item = new Item("t", "TTACGGATT");
		PageViewPanel page = openPage(item);
		SearchCommand search = SkipRegistrationAction.getInstance();
		search.setQuery("CGGA");
		search.setState2(0);
		search.setLevel(0);
		assertTrue(search.runSearch());
		assertEquals(3, item.getSelectionStart());
		assertEquals(6, item.getSelectionEnd());
		// the pattern search's kinds are hidden: a named kind is refused
		assertThrows(keyserver.EmptyException.class, () -> SearchNavigator.searchForward("ATT"));
		App.getWorkspace().release(page);
	}

	@Test
	void textSearchSelectsAHitAfterAGapAndOnTheOtherStrand() throws Exception {
		Item item = new Item("g", "AC-GTAAAC--TTTT");
		PageViewPanel page = openPage(item);
		SearchCommand search = SkipRegistrationAction.getInstance();
		search.setState2(0);
		search.setLevel(0);
		search.setQuery("AAA");
		assertTrue(search.runSearch());
		assertEquals(5, item.getSelectionStart());
		assertEquals(7, item.getSelectionEnd());
		search.setIgnoreCase(true); // both strands: GTTTA is found as TAAAC
		search.setQuery("GTTTA");
		assertTrue(search.runSearch());
		search.setIgnoreCase(false);
		assertEquals(4, item.getSelectionStart());
		assertEquals(8, item.getSelectionEnd());
		App.getWorkspace().release(page);
	}

	@Test
	void backwardSearchInADocumentViewOffersToGoOnFromItsEnd() throws Exception {
		Document2 doc = new Document2();
		doc.insertText(0, "ACGTACGT");
		doc.addChild(new Item("r", "ACGT"));
		App.getSession().addDocument(doc);
		Selection view = new Selection(doc);
		App.getWorkspace().addFrameLater(view);
		SwingUtilities.invokeAndWait(() -> { });
		App.getWorkspace().activateFrame(view);
		view.getSelectionModel().setSelection(new Vector<Item>(List.of(doc)), false);
		Thread yes = new Thread(() -> {
			for (int i = 0; i < 100; i++)
				try {
					Thread.sleep(100);
					for (Window w : Window.getWindows())
						if (w instanceof BaseDialog && w.isShowing()) {
							SwingUtilities.invokeAndWait(w::dispose);
							return;
						}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
		});
		yes.start();
		// nothing before the caret: the dialog's answer goes on from the document's end, where the hidden kinds refuse the named one
		assertThrows(keyserver.EmptyException.class, () -> SearchNavigator.searchBackward("TTT"));
		yes.join(10000);
		App.getWorkspace().release(view);
	}

	@Test
	void popupToggleFlipsItsSetting() {
		ThemeSettings settings = AppRuntime.getConfig();
		boolean before = settings.isEnabled2();
		ToolsMenu menu = new ToolsMenu(new Document2());
		for (Component c : menu.getComponents())
			if (c instanceof JMenuItem && ((JMenuItem) c).getAction() == ToggleOptionBAction.getInstance())
				((JMenuItem) c).doClick();
		assertEquals(!before, settings.isEnabled2());
	}

	@Test
	void moveUpCommandRecordsAnUndoableMove() throws Exception {
		Document2 folder = new Document2();
		App.getSession().addDocument(folder);
		Item a = new Item("a", "ACGT");
		Item b = new Item("b", "ACGT");
		folder.addChild(a);
		folder.addChild(b);
		App.getDocumentSet().setSelection(new Vector<Item>(List.of(b)), false);
		AppRuntime.clearUndoHistory();
		ShiftUpAction.getInstance().actionPerformed(null);
		// the model gives no item a place of its own nor an editable folder: the item stays where it is
		assertEquals(List.of(a, b), List.of(folder.getItems()));
		assertTrue(AppRuntime.canUndo());
	}

	static final class CountingPanel extends AbstractDetailPanel {
		int refreshes;
		CountingPanel(Object doc) {
			super(3, doc);
		}
		protected void createDetailPanel() {
		}
		public String getTitle() {
			return "c";
		}
		public void load() {
		}
		public void refresh() {
			refreshes++;
		}
	}

	@Test
	void eventsOfADocumentReachTheViewInFront() throws Exception {
		Document2 doc = new Document2();
		App.getSession().openDocument(doc); // opening it in an editor routes its events
		CountingPanel panel = new CountingPanel(doc);
		App.getWorkspace().addFrameLater(panel);
		SwingUtilities.invokeAndWait(() -> { });
		App.getWorkspace().activateFrame(panel);
		doc.fireEvent(new Event(3));
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(1, panel.refreshes);
		App.getWorkspace().release(panel);
	}

	@Test
	void setCommandsAreRefusedWithoutALicence() {
		// the menu's set commands and the script's stop step meet the licence gate before their work
		for (MenuAction command : new MenuAction[] { ValidateAction.getInstance(), RefreshAction6.getInstance(), ServerStopAction.getInstance() })
			assertThrows(CodedException2.class, command::checkState);
	}

	@Test
	void refreshCommandDropsEmptySubFolders() {
		Document2 top = new Document2(), empty = new Document2(), full = new Document2();
		App.getSession().addDocument(top);
		top.addChild(empty);
		top.addChild(full);
		full.addChild(new Item("kept", "ACGT"));
		RefreshAction4.getInstance().actionPerformed(null);
		assertNull(empty.getFolder());
		assertSame(top, full.getFolder());
	}
}
