package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.Window;
import java.nio.file.Path;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Add-feature windows, the feature-under-selection actions, the feature type chooser, selection-driven enabling and the export options dialog. */
class FeatureDialogsAndActionsTest
{
	@TempDir
	static Path home;

	@BeforeAll
	static void start()
	{
		System.setProperty("user.home", home.toString());
		App.main(new String[0]); // the workspace start: settings, session and undo
	}

	private static Task feature(Item item, int start, int end)
	{
		Task task = new Task(item);
		task.setStartRaw(start);
		task.setEndRaw(end);
		item.getEvents().addItem(task);
		return task;
	}

	@Test
	void okInTheAddFeatureWindowAddsTheFeatureAndUndoTakesItAway()
	{
		AppRuntime.undoManager = new ToggleableUndoManager();
		Item item = new Item("s1", "ACGTACGTAC");
		SequenceWindow window = new SequenceWindow((Frame) null, item);
		new ExecuteAction(window).actionPerformed(null);
		assertFalse(window.isClean());
		assertEquals(1, item.getEvents().count());
		AppRuntime.undoManager.undo();
		assertEquals(0, item.getEvents().count());
	}

	@Test
	void bulkWindowPutsTheFeatureOnEveryReadInTheRange()
	{
		AppRuntime.undoManager = new ToggleableUndoManager();
		Document2 contig = new Document2();
		Item3 first = new Item3(), second = new Item3();
		first.insertText(0, "ACGTACGT");
		second.insertText(0, "ACGTACGT");
		second.setOffset(4);
		contig.addChild(first);
		contig.addChild(second);
		contig.insertText(0, "ACGTACGTACGT");
		// every type name is hidden and so reads as the whole-length type: the range runs to the contig's end
		contig.setSelection(2, 6);
		BulkSequenceWindow window = new BulkSequenceWindow((Frame) null, contig);
		new ExecuteAction(window).actionPerformed(null);
		assertEquals(1, first.getEvents().count());
		assertEquals(1, second.getEvents().count());
		AppRuntime.undoManager.undo();
		assertEquals(0, first.getEvents().count() + second.getEvents().count());
	}

	@Test
	void reportActionMakesAnUndoableMarkerToggleOfTheFeatureUnderTheSelection() throws Exception
	{
		AppRuntime.undoManager = new ToggleableUndoManager();
		Item item = new Item("s1", "ACGTACGT");
		Task task = feature(item, 2, 4);
		item.setSelection(3, 3);
		ReportAction action = (ReportAction) menuItemFor(App.getMenuBar(), ReportAction.instance()).getAction(); // the info submenu
		// the visible type keys are hidden and equal the excluded ones: no feature qualifies
		assertFalse(action.acceptsItem(item));
		action.target = item;
		action.selectedItems = item.getEvents().filterOverlapping(3, 3);
		Vector<Integer> kinds = new Vector<Integer>();
		item.addListener((who, event) -> kinds.add(((Event) event).kind));
		SwingUtilities.invokeAndWait(() -> { try { action.perform(null); } catch (Throwable t) { throw new RuntimeException(t); } });
		SwingUtilities.invokeAndWait(() -> { }); // the views are told on the event thread
		assertTrue(kinds.contains(16), "the views hear that the feature changed");
		// the marker text is hidden: the toggle leaves the text as it was, but is undoable
		assertTrue(AppRuntime.undoManager.canUndo());
		assertTrue(item.getEvents().contains(task));
	}

	private static javax.swing.JMenuItem menuItemFor(javax.swing.MenuElement menu, javax.swing.Action action)
	{
		for (javax.swing.MenuElement e : menu.getSubElements()) {
			javax.swing.JMenuItem found = e instanceof javax.swing.JMenuItem && ((javax.swing.JMenuItem) e).getAction() == action
				? (javax.swing.JMenuItem) e : menuItemFor(e, action);
			if (found != null)
				return found;
		}
		return null;
	}

	private static <T extends Window> T showing(Class<T> type, java.util.List<Window> before) throws InterruptedException
	{
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing() && !before.contains(w))
					return type.cast(w);
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	void fileExportAsksScopeAndFormatInTheModePanelAndHandsThemOn() throws Exception
	{
		ResolverState[] chosen = new ResolverState[1];
		Thread asking = new Thread(() -> {
			try {
				chosen[0] = FileExporter.getInstance().askSelection();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		asking.start();
		ModeSelectionPanel shown = showing(ModeSelectionPanel.class, java.util.List.of());
		assertNotNull(shown, "the export options dialog");
		for (int i = 0; i < 50 && asking.isAlive(); i++) { // OK, again if the dialog was still coming up
			if (shown.isShowing())
				SwingUtilities.invokeAndWait(() -> new HideAction(shown).actionPerformed(null));
			asking.join(200);
		}
		assertEquals(shown.getFormatIndex(), chosen[0].getLimit());
		assertEquals(shown.getScopeIndex(), chosen[0].getSize());
		assertFalse(chosen[0].getEnabled()); // all entries, not one per file
	}

	@Test
	void aCodonStartTagOutsideTheFirstCodonOfItsSegmentPostsANotice() throws Exception
	{
		Document2 doc = new Document2();
		doc.insertText(0, "ATGAAACCCGGGTTT");
		feature(doc, 0, 14); // the coding segment (type names are hidden: segment and tag read alike)
		SequenceEditor2 tag = new SequenceEditor2(doc);
		tag.setStartRaw(7);
		tag.setEndRaw(7);
		doc.getEvents().addItem(tag);
		java.util.List<Window> before = java.util.Arrays.asList(Window.getWindows());
		new SequenceNavigator(0, doc);
		javax.swing.JDialog notice = showing(javax.swing.JDialog.class, before); // posted later by DelayedCallTask
		assertNotNull(notice, "the notice");
		SwingUtilities.invokeAndWait(notice::dispose);
	}

	@Test
	void archiveActionReplacesTheFeatureByADatedCopy()
	{
		AppRuntime.undoManager = new ToggleableUndoManager();
		Item item = new Item("s1", "ACGTACGT");
		Task task = feature(item, 2, 4);
		item.setSelection(3, 3);
		ArchiveAction action = ArchiveAction.getInstance();
		assertFalse(action.acceptsItem(item));
		action.target = item;
		action.selectedItems = item.getEvents().filterOverlapping(3, 3);
		action.perform(null);
		assertFalse(item.getEvents().contains(task));
		assertEquals(1, item.getEvents().count());
		assertNotNull(item.getEvents().first().getDate());
		assertFalse(DatedNote.create(item).summarize().startsWith("null")); // a new dated note's text
		AppRuntime.undoManager.undo();
		assertTrue(item.getEvents().contains(task));
	}

	@Test
	void labelActionListsTheFeaturesUnderTheSelection()
	{
		Item item = new Item("s1", "ACGTACGT");
		Task task = feature(item, 2, 4);
		item.setSelection(3, 3);
		SelectionLabelAction action = SelectionLabelAction.getInstance();
		action.acceptsItem(item);
		assertTrue(action.selectedItems.contains(task));
	}

	@Test
	void addFeatureActionFollowsTheSelection()
	{
		Item item = new Item("s1", "ACGT");
		Selection3 selection = new Selection3(0);
		DialogAction action = DialogAction.instance();
		action.updateEnabled(selection, new ItemCounter(selection, null), null);
		assertFalse(action.isEnabled());
		Vector<Item> items = new Vector<>();
		items.add(item);
		selection.setSelection(items, true);
		selection.setCurrent(item);
		action.updateEnabled(selection, new ItemCounter(selection, null), new DataPanel(new Document2[0]));
		assertTrue(action.isEnabled());
	}

	@Test
	void featureTypeChooserSelectsAllTypesAndIsAccepted() throws Exception
	{
		SwingUtilities.invokeLater(() -> new SettingsDialog5((Frame) null, new Object[0])); // modal: shows itself
		SettingsDialog5 open = null;
		for (int i = 0; i < 200 && open == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof SettingsDialog5 && w.isShowing())
					open = (SettingsDialog5) w;
		}
		SettingsDialog5 shown = open;
		SwingUtilities.invokeAndWait(() -> {
			new SelectAllAction2(shown).actionPerformed(null);
			new AcceptAction2(shown).actionPerformed(null);
		});
		assertTrue(shown.isAccepted());
		assertEquals(LookupTable.getKeys().length, shown.getSelectedItems().length);
	}

	@Test
	void exportOptionsDialogIsConfirmedByOkAndRefusedByCancel()
	{
		OptionsPanel ok = new OptionsPanel(null);
		new HideAction(ok).actionPerformed(null);
		assertTrue(ok.isEditable());
		assertTrue(ok.isOverwrite());
		OptionsPanel cancel = new OptionsPanel(null);
		new FlagCloseAction(cancel).actionPerformed(null);
		assertFalse(cancel.isEditable());
	}

	private static boolean paintsBlack(javax.swing.JComponent panel)
	{
		panel.setSize(200, 20);
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(200, 20, java.awt.image.BufferedImage.TYPE_INT_RGB);
		panel.print(image.getGraphics()); // no double buffer: drawn straight onto the image
		for (int x = 4; x < 190; x++)
			for (int y = 3; y < 17; y++)
				if (image.getRGB(x, y) == java.awt.Color.BLACK.getRGB())
					return true;
		return false;
	}

	@Test
	void rowPanelsDrawTheReadNameAndTheSelectedBasesQuality()
	{
		Document2 contig = new Document2();
		contig.insertText(0, "ACGTACGT");
		Item read = new Item("read7", "ACGT");
		contig.addChild(read);
		ItemCellPanel names = new ItemCellPanel(new Selection(contig)); // names the contig's first read
		assertEquals("read7", ItemPainter.getLabel(read));
		assertTrue(paintsBlack(names));
		StatusBar status = new StatusBar(App.getSettings(), new javax.swing.JScrollBar());
		contig.setSelection(3, 3);
		status.bind(contig, App.getSession());
		assertTrue(paintsBlack(status));
		// the display modes are told apart by hidden font names: no translation rows
		assertEquals(0, new PageView(App.getSettings(), contig, new javax.swing.JScrollBar()).getPreferredSize().height);
	}

	private static int[] pixels(javax.swing.JComponent panel)
	{
		panel.setSize(300, 20);
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(300, 20, java.awt.image.BufferedImage.TYPE_INT_RGB);
		panel.print(image.getGraphics());
		return image.getRGB(0, 0, 300, 20, null, 0, 300);
	}

	@Test
	void statusLineShowsTheQualityOfTheSelectedBase() throws Exception
	{
		Document2 contig = new Document2();
		contig.insertText(0, "ACGTACGT");
		contig.setSelection(3, 3);
		AbstractDetailPanel view = App.getWorkspace().createView(1, contig); // where the status line reads the selection
		SwingUtilities.invokeAndWait(() -> { });
		StatusBar status = new StatusBar(App.getSettings(), new javax.swing.JScrollBar());
		status.bind(contig, App.getSession());
		contig.setQualities(new byte[] { 0, 0, 0, 10, 0, 0, 0, 0 });
		int[] low = pixels(status);
		contig.setQualities(new byte[] { 0, 0, 0, 40, 0, 0, 0, 0 });
		int[] high = pixels(status);
		App.getWorkspace().removeFrameLater(view);
		assertFalse(java.util.Arrays.equals(low, high));
	}

	@Test
	void alignmentIsLaidOutInPagesAndPrinted() throws Exception
	{
		Document2 contig = new Document2();
		contig.insertText(0, "ACGTACGTACGTACGTACGT");
		int[] numbers = new int[20];
		for (int i = 0; i < 20; i++)
			numbers[i] = i + 1;
		contig.setValues(numbers); // the consensus numbering the ticks follow
		for (int i = 0; i < 3; i++)
			contig.addChild(new Item("read" + i, "ACGTACGTACGTACGTACGT"));
		ViewSettings view = new ViewSettings();
		view.setCount(10);
		view.setOffset(19);
		LayoutPrintPage printer = new LayoutPrintPage(contig, new java.awt.print.PageFormat(), view, 1.0, 0);
		java.awt.image.BufferedImage page = new java.awt.image.BufferedImage(700, 900, java.awt.image.BufferedImage.TYPE_INT_RGB);
		printer.printSequence(page.createGraphics());
		assertEquals(1, printer.getPageCount());
		assertEquals(java.awt.print.Printable.PAGE_EXISTS, printer.print(page.createGraphics(), new java.awt.print.PageFormat(), 0));
		assertEquals(java.awt.print.Printable.NO_SUCH_PAGE, printer.print(page.createGraphics(), new java.awt.print.PageFormat(), 1));
	}

	@Test
	void mutationTextNamesTheBaseTheCodonAndTheAminoAcidChange()
	{
		Document2 contig = new Document2();
		contig.insertText(0, "ATGAAACCCTTT");
		Item3 read = new Item3();
		read.insertText(0, "ATGAGACCCTTT");
		contig.addChild(read);
		FormattedText text = new FormattedText(contig); // no coding feature: the whole contig is read in frame 1
		assertEquals("5AG Lys2Arg", text.formatSimple(contig, 4, read, 4, false, false, 'G', 'G'));
	}
}
