package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class FolderStoreTest
{
	@Test
	void itemsMoveBetweenFoldersAndTrash() throws Exception
	{
		FolderStore store = new FolderStore();
		store.openNew("work", "/tmp/work.seq", true);
		Item a = new Item("a", "ACGT");
		store.addItems(new Vector<Item>(Arrays.asList(a)), true);

		assertSame(store.getInbox(), store.getParentFolder(a));
		assertSame(a, store.findItemByName("a"));

		ItemList list = new ItemList();
		list.add(a);
		store.moveItemsTo(list, store.getInbox(), store.getTrash(), false);
		assertFalse(store.isTrashEmpty());
		assertSame(store.getTrash(), a.getFolder());

		store.emptyTrash();
		assertTrue(store.isTrashEmpty());
		assertNull(store.findItemByName("a"));
	}

	@Test
	void restoredOnceAndFolderNamesMadeUnique() throws Exception
	{
		FolderStore store = new FolderStore();
		assertFalse(store.isRestored());
		store.markRestored();
		assertTrue(store.isRestored());

		Document2 folder = new Document2();
		folder.setName("New");
		ArrayList<String> names = new ArrayList<String>(Arrays.asList("New", "New2"));
		store.uniquifyFolderName(folder, 1, names);
		assertEquals("New3", folder.getName());
	}

	@Test
	void blocksAndKeyedItemsAreFoundFromTheirItems() throws Exception
	{
		FolderStore store = new FolderStore();
		Document2 block = new Document2();
		Document2 inner = new Document2();
		block.addChild(inner);
		Item3 keyed = new Item3();
		keyed.setId("k1");
		inner.addChild(keyed);
		store.addDocument(block);

		assertSame(inner, store.findBlock(keyed)); // the innermost document
		assertNull(store.findBlock(new Item("loose", "A")));
		assertSame(keyed, store.findItemByKey("k1", inner));
		assertNull(store.findItemByKey("k2", inner));
	}
}
