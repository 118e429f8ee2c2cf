package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DictionaryPageTest
{
	@TempDir
	Path home;
	private String oldHome;

	@BeforeEach
	void useTempHome()
	{
		oldHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		SpellDictionary dictionary = new SpellDictionary();
		dictionary.addEntry("alpha", "A");
		dictionary.addEntry("beta", "B");
		dictionary.setExtraWords(new Vector(Arrays.asList("A", "B", "C")));
		SpellDictionary.setInstance(dictionary);
	}

	@AfterEach
	void restoreHome()
	{
		System.setProperty("user.home", oldHome);
		SpellDictionary.setInstance(null);
		for (Window w : Window.getWindows())
			w.dispose();
	}

	static <T> T find(Container c, Class<T> type)
	{
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	void thePageAddsARowAndStoresThePairsInTheDictionaryFile()
	{
		SequenceEditor editor = new SequenceEditor();
		assertEquals(2, editor.rowCount);
		new AddRowAction(editor, null).actionPerformed(null);
		assertEquals(3, editor.rowCount);
		((JButton) editor.rowButtons.getComponent(1)).doClick();
		assertEquals(2, editor.rowCount);

		editor.load();
		SpellDictionary saved = SpellDictionary.load();
		assertArrayEquals(new String[] { "alpha", "alpha" }, saved.getNames());
		assertEquals("B", saved.valueAt(1));
		assertEquals(Arrays.asList("A", "B", "C"), saved.getExtraWords());
		assertTrue(SpellDictionary.getInstance().sameAs());
	}

	@Test
	void thePageRefusesARepeatedNameWithAWarning() throws Exception
	{
		SequenceEditor editor = new SequenceEditor();
		editor.save();
		new AddRowAction(editor, null).actionPerformed(null);
		java.util.List<Window> warnings = new java.util.ArrayList<>();
		javax.swing.Timer close = new javax.swing.Timer(200, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof javax.swing.JDialog && w.isShowing()) {
					warnings.add(w);
					w.dispose();
				}
		});
		close.start();
		try {
			assertThrows(CleanupException.class, editor::save);
		} finally {
			close.stop();
		}
		assertEquals(1, warnings.size());
	}

	@Test
	void anItemBelongsToTheValueOfTheFirstNameItsNameHolds()
	{
		SpellDictionary dictionary = SpellDictionary.getInstance();
		Item beta = new Item("Beta-7", "ACGT");
		Item other = new Item("gamma", "ACGT");
		assertEquals("B", dictionary.formatEntry(beta));
		assertEquals(SpellDictionary.defaultLabel, dictionary.formatEntry(other));
		ItemList list = new ItemList();
		list.add(other);
		list.add(new Item("xbetax", "A"));
		assertEquals("xbetax", dictionary.findMatch(list, beta).getName());
	}

	@Test
	void theTableShowsEachItemAgainstEachName()
	{
		Item[] items = { new Item("beta-2", "ACGT"), new Item("alpha-1", "AC") };
		new ColumnWidthSizer(null, items, SpellDictionary.getInstance()).showColumnDialog();
		TableDialog dialog = null;
		for (Window w : Window.getWindows())
			if (w instanceof TableDialog && w.isShowing())
				dialog = (TableDialog) w;
		JTable table = find(dialog.getContentPane(), JTable.class);
		assertEquals(3, table.getColumnCount());
		assertEquals("alpha-1", table.getValueAt(0, 0));
		assertEquals("A", table.getValueAt(0, 1));
		assertEquals("", table.getValueAt(0, 2));
		assertEquals("B", table.getValueAt(1, 2));
	}

	@Test
	void theWordListAddsOnceAndKeepsAWordTheDictionaryUses()
	{
		ListDialog dialog = new ListDialog(null, SpellDictionary.getInstance(), SpellDictionary.getInstance().getExtraWords());
		BoundTextField field = find(dialog.getContentPane(), BoundTextField.class);
		field.setText("xyD");
		assertEquals("D", field.getText());
		new AddItemAction(dialog, null).actionPerformed(null);
		new AddItemAction(dialog, null).actionPerformed(null);
		assertEquals(Arrays.asList("A", "B", "C", "D"), dialog.getItems());

		dialog.list.setSelectedValue("A", false);
		new RemoveSelectedAction(dialog, null).actionPerformed(null);
		dialog.list.setSelectedValue("C", false);
		new RemoveSelectedAction(dialog, null).actionPerformed(null);
		assertEquals(Arrays.asList("A", "B", "D"), dialog.getItems());

		new CancelListAction(dialog, null).actionPerformed(null);
		assertTrue(dialog.wasCancelled());
		assertEquals(3, SpellDictionary.getInstance().getExtraWords().size());
	}
}
