package seq;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The view toggles of the workspace's menus and the page and search navigation. */
class ViewToggleAndNavigationJobsTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void start() {
		assumeFalse(java.awt.GraphicsEnvironment.isHeadless());
		System.setProperty("user.home", home.toString());
		App.main(new String[0]);
	}

	@BeforeEach
	void theColumnViewIsInFront() throws Exception { // the jobs take the chosen items of the view in front
		javax.swing.SwingUtilities.invokeAndWait(() -> App.getWorkspace().setCurrentFrame(App.getKeyInfo()));
	}

	@Test
	void lineStyleCyclesThroughFourStylesAndTheModeActionsSetThePaperSize() {
		ThemeSettings settings = App.getSettings();
		settings.setLineLimit(ThemeSettings.styleNone);
		java.util.List<Integer> seen = new java.util.ArrayList<>();
		for (int i = 0; i < 4; i++) {
			CycleModeAction.getInstance().actionPerformed(null);
			seen.add(settings.getLineLimit());
		}
		assertEquals(java.util.List.of(ThemeSettings.styleBold, ThemeSettings.styleItalic,
				ThemeSettings.styleBoldItalic, ThemeSettings.styleNone), seen);
		EnableOptionAction.getInstance().actionPerformed(null);
		assertTrue(settings.getModified(), "enabled, the modes change the paper size without a notice");
		ModeThreeAction.getInstance().actionPerformed(null);
		assertEquals(3, settings.getPaperSize());
		ModeOneAction.getInstance().actionPerformed(null);
		assertEquals(1, settings.getPaperSize());
		for (int size : new int[] { 2, 3, 1 }) {
			CycleLevelAction.getInstance().actionPerformed(null);
			assertEquals(size, settings.getPaperSize());
		}
	}

	@Test
	void goToPagePutsTheCaretOnThePageAndFindNextMovesItOn() throws Exception {
		Document2 doc = new Document2();
		doc.setName("doc");
		Item item = new Item("probe", "ACGTACGTACGT");
		doc.addChild(item);
		App.getSession().addDocument(doc);
		App.getSelectionBrowser().addItem(item);
		App.getSelectionBrowser().setEnabled(true); // the item list has the focus
		GotoPageAction.getInstance().showAndApply(item, 4, App.getSelectionBrowser());
		assertEquals(4, item.getSelectionStart());
		assertEquals(4, item.getSelectionEnd());
		FindNextAction.getInstance().actionPerformed(null);
		assertTrue(item.getSelectionStart() > 4, "moved forward to " + item.getSelectionStart());
	}

	@Test
	void goToPageOnAnItemInNoDocumentPutsTheCaretInTheItem() throws Exception {
		Item item = new Item("loose", "ACGTACGTACGT");
		App.getSelectionBrowser().clear();
		App.getSelectionBrowser().addItem(item);
		App.getSelectionBrowser().setEnabled(true);
		GotoPageAction.getInstance().showAndApply(item, 4, App.getSelectionBrowser());
		App.getSelectionBrowser().clear();
		assertEquals(4, item.getSelectionStart());
	}

	@Test
	void goToPageAsksForThePageWhenTwoRowsAreSelectedAndNoneIsCurrent() throws Exception {
		Document2 doc = new Document2();
		Item one = new Item("one", "ACGT"), two = new Item("two", "ACGT");
		doc.addChild(one);
		doc.addChild(two);
		App.getSession().addDocument(doc);
		App.getSelectionBrowser().clear();
		App.getSelectionBrowser().addItem(one);
		App.getSelectionBrowser().addItem(two);
		javax.swing.SwingUtilities.invokeLater(() -> GotoPageAction.getInstance().actionPerformed(null));
		java.awt.Window asked = null;
		for (int i = 0; i < 100 && asked == null; i++) {
			Thread.sleep(100);
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof NumberEntryDialog && w.isShowing())
					asked = w;
		}
		App.getSelectionBrowser().clear();
		assertNotNull(asked, "the page dialog opens for the first selected row");
		javax.swing.SwingUtilities.invokeAndWait(asked::dispose);
	}

	@Test
	void goToPageTakesANumberWithinTheSelectedItem() throws Exception {
		Document2 doc = new Document2();
		Item item = new Item("target", "ACGTACGTACGT");
		doc.addChild(item);
		App.getSession().addDocument(doc);
		App.getSelectionBrowser().clear();
		App.getSelectionBrowser().addItem(item);
		App.getSelectionBrowser().setEnabled(true);
		javax.swing.SwingUtilities.invokeLater(() -> GotoPageAction.getInstance().actionPerformed(null));
		NumberEntryDialog asked = null;
		for (int i = 0; i < 100 && asked == null; i++) {
			Thread.sleep(100);
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof NumberEntryDialog && w.isShowing())
					asked = (NumberEntryDialog) w;
		}
		NumberEntryDialog dialog = asked;
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			dialog.input.setText("5");
			dialog.input.postActionEvent();
		});
		javax.swing.SwingUtilities.invokeAndWait(() -> {
		}); // the action goes on once the dialog is closed
		boolean refused = dialog.isShowing();
		javax.swing.SwingUtilities.invokeAndWait(dialog::dispose);
		App.getSelectionBrowser().clear();
		// the item's length bounds the number: the fifth base takes the caret
		assertFalse(refused);
		assertEquals(4, item.getSelectionStart());
	}

	@Test
	void findAgainGoesOnAfterTheMatchInFront() throws Exception {
		Document2 doc = new Document2();
		doc.setName("pair");
		Item one = new Item("one", "CGCGTTTTCG");
		one.setOffset(2);
		doc.addChild(one);
		App.getSession().addDocument(doc);
		Thread closer = new Thread(() -> { // answers the notices the search shows
			while (!Thread.interrupted()) {
				for (java.awt.Window w : java.awt.Window.getWindows()) {
					if (w instanceof java.awt.Dialog && w.isShowing()) {
						javax.swing.SwingUtilities.invokeLater(w::dispose);
					}
				}
				try { Thread.sleep(100); } catch (InterruptedException e) { return; }
			}
		});
		closer.start();
		try {
			App.getSelectionBrowser().clear();
			App.getSelectionBrowser().addItem(one);
			App.getWorkspace().createView(1, doc);
			SkipRegistrationAction again = SkipRegistrationAction.getInstance();
			again.setQuery("CG");
			again.setState2(0);
			again.setIgnoreCase(false);
			again.setStartOffset(0);
			javax.swing.SwingUtilities.invokeAndWait(() -> again.actionPerformed(null));
			assertArrayEquals(new int[] { 0, 1 }, one.getSelection());
			javax.swing.SwingUtilities.invokeAndWait(() -> again.actionPerformed(null));
			assertArrayEquals(new int[] { 2, 3 }, one.getSelection());
		} finally {
			closer.interrupt();
			App.getSelectionBrowser().clear();
		}
	}

	@Test
	void findNextByNameGoesOnAfterThePickedItem() throws Exception {
		Document2 doc = new Document2();
		Item[] items = { new Item("sa", "ACGT"), new Item("sb", "ACGT"), new Item("sc", "ACGT") };
		for (Item item : items) {
			doc.addChild(item);
		}
		App.getSession().addDocument(doc);
		Selection view = (Selection) App.getWorkspace().createView(1, doc);
		javax.swing.SwingUtilities.invokeAndWait(() -> { });
		view.getSelectionModel().addItem(items[1]);
		CrossRefAction.getInstance().setSelection(1, "s");
		try {
			CrossRefAction.getInstance().actionPerformed(null);
		} catch (keyserver.EmptyException e) {
			// the notice after the match; its text is hidden
		}
		assertSame(items[2], view.getTargetItem());
	}

	@Test
	void theArrowKeysOnADocumentPanelScrollItAndHideOrShowItsCaret() throws Exception {
		Document2 doc = new Document2();
		for (int i = 0; i < 40; i++)
			doc.addChild(new Item("s" + i, "ACGT"));
		App.getSession().addDocument(doc);
		Selection view = (Selection) App.getWorkspace().createView(1, doc);
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			view.getTopLevelAncestor().validate();
			view.updateLayout();
		});
		press(view, java.awt.event.KeyEvent.VK_UP, java.awt.event.KeyEvent.VK_UP, java.awt.event.KeyEvent.VK_LEFT);
		assertEquals(2, view.getTopLine());
		assertFalse(view.isCaretVisible());
		for (int i = 0; i < 40; i++)
			press(view, java.awt.event.KeyEvent.VK_UP);
		int lastPage = view.getTopLine();
		press(view, java.awt.event.KeyEvent.VK_UP);
		assertEquals(lastPage, view.getTopLine(), "the last page's top line is as far as it scrolls");
		assertTrue(lastPage < 40);
	}

	private static void press(Selection view, int... keys) throws Exception {
		for (int key : keys)
			javax.swing.SwingUtilities.invokeAndWait(() -> {
				for (java.awt.event.KeyListener l : view.getKeyListeners())
					l.keyPressed(new java.awt.event.KeyEvent(view, java.awt.event.KeyEvent.KEY_PRESSED, 0, 0, key,
							java.awt.event.KeyEvent.CHAR_UNDEFINED));
			});
	}

	@Test
	void aRowPickedInTheColumnViewBecomesTheCurrentDocument() throws Exception {
		Document2 doc = new Document2();
		doc.setName("picked");
		App.getSession().addDocument(doc);
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			App.getKeyInfo().refresh();
			App.getKeyInfo().select(doc);
		});
		assertSame(doc, App.getDocumentSet().getCurrentItem());
		javax.swing.SwingUtilities.invokeAndWait(() -> App.getKeyInfo().setSelectedItems(new java.util.Vector<Item>(), false));
		assertTrue(App.getDocumentSet().isEmpty());
	}

	@Test
	void theTrimsCutTheCurrentSequenceAtTheCaret() throws Exception {
		Document2 doc = new Document2();
		Item one = new Item("one", "ACGTTCGTAA");
		Item two = new Item("two", "ACGTTCGTAA");
		doc.addChild(one);
		doc.addChild(two);
		App.getSession().addDocument(doc);
		boolean[] heard = { false };
		one.addListener((hub, event) -> {}); // a view of the read
		doc.addListener((hub, event) -> heard[0] = true);
		App.getSelectionBrowser().clear();
		App.getSelectionBrowser().addItem(one);
		one.setCaret(3);
		UndoAction.getInstance().actionPerformed(null);
		assertEquals("TCGTAA", one.getResidues());
		javax.swing.SwingUtilities.invokeAndWait(() -> {});
		assertTrue(heard[0], "the views of the alignment hear that a shown read was cut");
		App.getSelectionBrowser().clear();
		App.getSelectionBrowser().addItem(two);
		two.setCaret(3);
		RedoAction.getInstance().actionPerformed(null);
		App.getSelectionBrowser().clear();
		assertEquals("ACG", two.getResidues());
	}
}
