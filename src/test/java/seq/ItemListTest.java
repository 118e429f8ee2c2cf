package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Iterator;
import org.junit.jupiter.api.Test;

class ItemListTest
{
	@Test
	void mergeKeepsFirstPlaceOfEachItem()
	{
		Item a = new Item("a", "A");
		Item b = new Item("b", "C");
		Item c = new Item("c", "G");
		ItemList first = new ItemList();
		first.add(a);
		first.add(b);
		ItemList second = new ItemList();
		second.add(c);
		second.add(a);

		ItemList merged = first.merge(second);
		assertArrayEquals(new Item[] { a, b, c }, merged.toArray());
		assertEquals(2, first.size());
	}

	@Test
	void levelsAndFlatteningFollowFolders()
	{
		Document2 folder = new Document2();
		Document2 sub = new Document2();
		Item item = new Item("x", "ACGT");
		folder.addChild(sub);
		sub.addChild(item);

		ItemList list = new ItemList();
		list.add(folder);
		assertEquals(0, list.levelOf(folder));
		assertEquals(-1, list.levelOf(new Item("y", "A")));
		assertArrayEquals(new Item[] { item }, list.flatten(false).toArray());
		assertArrayEquals(new Item[] { folder, sub, item }, list.flatten(true).toArray());
	}

	@Test
	void iteratorRemovesFromTheList()
	{
		ItemList list = new ItemList();
		list.add(new Item("a", "A"));
		list.add(new Item("b", "C"));
		Iterator<Item> it = list.iterator();
		it.next();
		it.remove();
		assertEquals(1, list.size());
		assertEquals("b", list.get(0).getName());
	}
}
