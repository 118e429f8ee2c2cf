package org;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

class OpenAddressHashTableTest
{
	private static final KeyComparator2 EQUALITY = (a, b) -> a.equals(b) ? 0 : 1;

	@Test
	void putGetRemoveThroughGrowthAndShrinking() throws SQLException
	{
		OpenAddressHashTable<Integer> table = OpenAddressHashTable.create(EQUALITY);
		for (int i = 0; i < 100; i++)
		{
			table.put(new BindValue(i), i * 10);
		}
		table.put(new BindValue(7), 77);
		assertEquals(Integer.valueOf(77), table.get(new BindValue(7)));
		for (int i = 0; i < 95; i++)
		{
			table.remove(new BindValue(i));
		}
		assertNull(table.get(new BindValue(3)));
		assertEquals(Integer.valueOf(960), table.get(new BindValue(96)));
		assertEquals(new HashSet<BindValue>(Arrays.asList(new BindValue(95), new BindValue(96), new BindValue(97),
				new BindValue(98), new BindValue(99))), new HashSet<BindValue>(table.keys()));
		assertEquals(5, table.values().size());
	}

	@Test
	void deletedSlotIsReused() throws SQLException
	{
		OpenAddressHashTable<String> table = OpenAddressHashTable.create(EQUALITY);
		table.put(new BindValue("a"), "1");
		table.remove(new BindValue("a"));
		table.put(new BindValue("a"), "2");
		assertEquals("2", table.get(new BindValue("a")));
		assertEquals(1, table.keys().size());
	}

	@Test
	void comparatorsOrderByScoreAndKey()
	{
		ScoredItem low = () -> 1;
		ScoredItem high = () -> 5;
		assertTrue(new ScoreComparator(null).compare(low, high) < 0);
		Key first = other -> -1;
		Key second = other -> 1;
		assertTrue(new KeyComparator(null).compare(first, second) < 0);
	}
}
