package seq;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EventListTest
{
	private static Task note(Item parent, String name, int start, int end)
	{
		Task task = new Task(parent);
		task.setName(name);
		task.setStartRaw(start);
		task.setEndRaw(end);
		return task;
	}

	@Test
	void notesAreFoundByNameAndRange()
	{
		Item item = new Item("s1", "ACGTACGT");
		EventList events = item.getEvents();
		Task first = note(item, "cds", 0, 3);
		Task second = note(item, "site", 2, 5);
		Task third = note(item, "cds", 6, 7);
		events.addItem(first);
		events.addItem(second);
		events.addItem(third);

		assertSame(third, events.findByNameAndFlag("cds", 6));
		assertNull(events.findByNameAndFlag("cds", 5));
		assertEquals(2, events.filterByName("cds").count());
		assertEquals(2, events.filterOverlapping(3, 4).size());
		assertTrue(events.covers(2, 3));
		assertFalse(events.covers(4, 7));
		assertSame(third, events.last());
	}

	@Test
	void purgeDropsNotesNotPlacedOnALine()
	{
		Item item = new Item("s1", "ACGT");
		EventList events = new EventList();
		Task placed = note(item, "a", 0, 1);
		Task unset = note(item, "b", -3, -3);
		events.addItem(placed);
		events.addItem(unset);

		events.purge();
		assertEquals(1, events.size());
		assertSame(placed, events.first());
		assertEquals(1, events.filterVisible().size());
	}
}
