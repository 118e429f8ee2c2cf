package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SmallDialogsTest
{
	@TempDir
	static Path home;

	/** The program's start sets up the runtime: its settings, status line and run-state timer. */
	@BeforeAll
	static void start()
	{
		System.setProperty("user.home", home.toString());
		App.main(new String[0]);
	}

	@AfterEach
	void closeWindows() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	@Test
	void escapeAnswersAnOptionDialogWithItsSecondButtonAndTheCloseKeyClosesADialog() throws Exception
	{
		SwingUtilities.invokeAndWait(this::escapeAndCloseKeys);
	}

	private void escapeAndCloseKeys()
	{
		Timer escape = new Timer(300, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					JRootPane rp = ((JDialog) w).getRootPane();
					Object key = rp.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
						.get(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false));
					rp.getActionMap().get(key).actionPerformed(new ActionEvent(rp, 0, null));
				}
		});
		escape.start();
		OptionDialog question = new OptionDialog((Frame) null, "title", "message", 0, true);
		escape.stop();
		assertFalse(question.isAccepted());

		BaseDialog dialog = new BaseDialog();
		dialog.pack();
		dialog.bindCloseShortcut();
		JRootPane rp = dialog.getRootPane();
		KeyStroke closeKey = KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
		rp.getActionMap().get(rp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(closeKey)).actionPerformed(null);
		assertFalse(dialog.isDisplayable());
	}

	@Test
	void thePropertiesDialogStoresTheFlagAndTheNote()
	{
		Item item = new Item("s1", "ACGT");
		SequenceInfoDialog dialog = new SequenceInfoDialog(null, item, new FolderStore(), false);
		assertTrue(dialog.flagCheckBox.isSelected());
		dialog.flagCheckBox.setSelected(false);
		dialog.sequenceArea.setText("a note");
		new ConfirmAction5(dialog).actionPerformed(null);
		assertTrue(item.isFlagged());
		assertEquals("a note", item.getDescription());
		assertEquals("s1", item.getName());
	}

	@Test
	void propertiesWithNothingSelectedOpensNoDialog() throws Exception
	{
		App.getSession().openNew("props", home.resolve("props").toString(), true);
		SwingUtilities.invokeAndWait(() -> PropertiesAction.getInstance().performAction(null));
		SwingUtilities.invokeAndWait(() -> { }); // an error notice would show by now
		for (Window w : Window.getWindows())
			assertFalse(w instanceof Dialog && w.isShowing(), w.toString());
	}

	@Test
	void propertiesOfOneSelectedItemAmongSeveralOpenItsDialog() throws Exception
	{
		FolderStore session = App.getSession();
		session.openNew("props2", home.resolve("props2").toString(), true);
		Item one = new Item("one", "ACGT");
		session.addItems(new java.util.Vector<Item>(java.util.List.of(one, new Item("two", "GG"))), true);
		session.select(one);
		try {
			SwingUtilities.invokeLater(() -> PropertiesAction.getInstance().performAction(null));
			SequenceInfoDialog shown = null;
			for (int i = 0; i < 50 && shown == null; i++) {
				Thread.sleep(100);
				for (Window w : Window.getWindows())
					if (w instanceof SequenceInfoDialog && w.isShowing())
						shown = (SequenceInfoDialog) w;
			}
			assertSame(one, shown.sequenceRecord);
		} finally {
			session.setItems(new Item[0], false);
		}
	}

	@Test
	void thePageLayoutDialogSavesCheckedRangesAndResets()
	{
		SettingsDialog3 dialog = new SettingsDialog3((Dialog) null);
		dialog.colsSpinner.setValue(20);
		dialog.rowsSpinner.setValue(30);
		new RangeConfirmAction(dialog).actionPerformed(null);
		PageLayout saved = App.getThemeSettings().getPageLayout();
		assertEquals(20, saved.getLineSpacing());
		assertEquals(30, saved.getPageLines());

		new PageSettingsListener(dialog).actionPerformed(null);
		assertEquals(27, dialog.rowsSpinner.getValue());
	}

	@Test
	void aFontSizeEntrySetsTheHeaderFontAndTheModeSwitchSetsTheLineLimit()
	{
		new FontSizePanel();
		RecentFileAction2 entry = FontSizePanel.fontSizes[FontSizePanel.fontSizes.length - 1];
		entry.actionPerformed(null);
		assertEquals(FontManager.sizeForKey(RecentFileAction2.getFileName(entry)),
			AppRuntime.getConfig().getHeaderFont().getSize());

		ModeSwitchAction.getInstance().actionPerformed(null);
		assertEquals(ThemeSettings.styleItalic, App.getSettings().getLineLimit());
	}

	@Test
	void theFileHelpersKeepTheirTypeAndFolders(@TempDir Path dir) throws Exception
	{
		File folder = dir.toFile();
		new File(folder, "a.fa").createNewFile();
		new File(folder, "b.txt").createNewFile();
		new File(folder, "c.fa").mkdir();
		File[] found = folder.listFiles(new ExtensionFilter(".fa"));
		assertEquals(1, found.length);
		assertEquals("a.fa", found[0].getName());

		SystemFileView view = new SystemFileView(folder);
		assertEquals(folder, view.getDefaultDirectory());
		assertTrue(view.isParent(folder, view.getChild(folder, "b.txt")));
		assertTrue(view.isRoot(File.listRoots()[0]));
		assertFalse(view.isRoot(folder));
	}

	@Test
	void itemsSortLongestFirstAndIteratorRemovalsReachTheList()
	{
		ItemList list = new ItemList();
		Item shortOne = new Item("s", "A");
		Item longOne = new Item("l", "ACGT");
		list.add(shortOne);
		list.add(longOne);
		List<Item> sorted = new ArrayList<>(list.items());
		sorted.sort(new DescendingComparator(list));
		assertEquals(List.of(longOne, shortOne), sorted);
		Iterator<Item> it = list.iterator();
		it.next();
		it.remove();
		assertEquals(1, list.size());

		assertTrue(new IdentityPair("AB12", "ff").sameAs(new IdentityPair("ab12", "FF")));
		assertFalse(new IdentityPair("AB12", null).sameAs(new IdentityPair("AB12", "ff")));
	}

	@Test
	void theRendererHighlightsOnlyItsRow()
	{
		RowHighlightRenderer renderer = new RowHighlightRenderer(null, Color.white, Color.blue, Color.black, Color.gray);
		RowHighlightRenderer.setSelectedRowOf(renderer, 1);
		JTable table = new JTable(2, 1);
		assertEquals(Color.blue, renderer.getTableCellRendererComponent(table, "x", false, false, 1, 0).getBackground());
		assertEquals(Color.gray, renderer.getTableCellRendererComponent(table, "x", true, false, 0, 0).getBackground());
	}

	@Test
	void aPageFetchLeavesTheRunStateWhenDone() throws Exception
	{
		ItemList request = new ItemList();
		request.add(new Item("a", "A"));
		request.add(new Item("b", "C"));
		WorkThread fetch = new WorkThread(new ItemListController(), request, 1, 5);
		fetch.start();
		fetch.join(5000);
		assertFalse(fetch.isAlive());
		for (int i = 0; i < 20 && App.isBusy(); i++)
			Thread.sleep(100); // the run state is left when the idle timer fires
		assertFalse(App.isBusy());
	}
}
