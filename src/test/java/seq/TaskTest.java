package seq;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TaskTest
{
	@Test
	void aNoteKeepsItsOneBasedRangeAndOrdersByStart()
	{
		Task a = new Task(new Item("s1", "ACGT"));
		a.setStart(3);
		a.setEnd(4);
		assertEquals(2, a.getStart());
		assertEquals(3, a.startIndex());
		assertEquals(4, a.endIndex());
		Task b = new Task(new Item("s2", "ACGT"));
		b.setStart(1);
		assertTrue(b.compareTo(a) < 0);
		a.setDone(true);
		assertTrue(a.isDone());
	}

	@Test
	void withTheMarkerHiddenNothingCountsAsMarkedAndTogglingEnds()
	{
		Task a = new Task(new Item("s1", "ACGT"));
		a.setText("note");
		assertFalse(a.hasMarker());
		assertEquals("note", Task.stripMarker("note"));
		a.toggleMarker();
		assertEquals("note", a.getText());
	}

	@Test
	void addingAFlagForTheSameBaseLeavesTheTextAlone()
	{
		Item item = new Item("s1", "ACGT");
		Task a = new Task(item);
		a.setText("note");
		a.addFlag(item, 0, 'a');
		assertEquals("note", a.getText());
	}

	@Test
	void aCountLineWithoutTextReadsTheDefaultCount()
	{
		NumericLine line = new NumericLine(new Item("s1", "ACGT"));
		line.setText("3 copies");
		assertEquals(3, line.getCount());
		line.setText("  ");
		assertEquals(1, line.getCount());
	}
}
