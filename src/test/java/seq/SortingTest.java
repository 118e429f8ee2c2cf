package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class SortingTest
{
	private static Item item(String name, int value)
	{
		Item item = new Item(name, "ACGT");
		item.setText(name);
		item.setValues(new int[] { 0, 0, 0, 0, value });
		return item;
	}

	@Test
	void sortModesOrderByFieldAndName()
	{
		Item a = item("a", 1), b = item("b", 3), c = item("c", 2);
		Document2 doc = new Document2();
		Vector<Item> items = new Vector<>();
		items.add(a);
		items.add(b);
		items.add(c);
		new ItemSorter().applySortMode(doc, 2, items);
		assertEquals(java.util.List.of(b, c, a), items);
		assertEquals(2, doc.getSortMode());
		new ItemSorter().applySortMode(doc, 3, items);
		assertEquals(java.util.List.of(c, b, a), items);
	}

	@Test
	void groupRowsListEachGroupBeforeItsItems()
	{
		Document2 g1 = new Document2(), g2 = new Document2();
		g1.setText("x");
		g2.setText("y");
		Item a = item("b", 0), b = item("a", 0);
		g1.addChild(a);
		g1.addChild(b);
		ItemList rows = GroupTable.flattenRows(new Document2[] { g2, g1 }, 0, false);
		assertArrayEquals(new Item[] { g1, b, a, g2 }, rows.toArray());
	}
}
