package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class Selection3Test
{
	@Test
	void valuesAreGivenOnlyWhileEnabled()
	{
		Item a = new Item("a", "ACGT");
		Item b = new Item("b", "ACGT");
		Selection3 model = new Selection3(1);
		model.setSelection(new Vector<Item>(Arrays.asList(a, b)), true);

		assertEquals(0, model.getValues().length);
		model.setEnabled(true);
		assertArrayEquals(new Object[] { a, b }, model.getValues());
		assertTrue(model.isModified());
		assertNull(model.getCurrentItem());
	}

	@Test
	void rangeCaretOrWholeItem()
	{
		Item a = new Item("a", "ACGT");
		Selection3 model = new Selection3(1);
		model.setSelection(new Vector<Item>(Arrays.asList(a)), false);

		assertTrue(model.isWhole());
		a.setSelection(1, 1, true);
		assertTrue(model.hasCaret());
		a.setSelection(1, 3, true);
		assertTrue(model.hasRange());
		assertFalse(model.isWhole());
	}

	@Test
	void normalizeDropsItemsOfSelectedFolders()
	{
		Document2 folder = new Document2();
		Item inside = new Item("in", "A");
		Item outside = new Item("out", "C");
		folder.addChild(inside);
		Selection3 model = new Selection3(0);
		model.setSelection(new Vector<Item>(Arrays.asList(folder, inside, outside, outside)), false);

		model.normalize();
		assertEquals(Arrays.asList(folder, outside), model.getItems());
		assertEquals(2, model.getRootItems().size());
	}

	@Test
	void singleItemsJoinAndLeaveTheSelection()
	{
		Selection3 model = new Selection3(0);
		Item a = new Item("a", "A");
		Item b = new Item("b", "C");
		model.addItem(a);
		model.addItem(b);
		model.addItem(a);
		assertEquals("a, b", model.getSummary());
		assertTrue(model.isModified());

		model.setCurrent(b);
		model.removeItem(b);
		assertEquals(Arrays.asList(a), model.getItems());
		assertSame(a, model.getCurrent());
	}
}
