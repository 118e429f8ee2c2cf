package seq;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PrimitiveListTest
{
	@Test
	void anIntListGrowsSortsSearchesAndRoundTripsThroughBytes()
	{
		PrimitiveList list = PrimitiveList.ofInt(2);
		list.add(30);
		list.add(10);
		list.insert(20, 1);
		assertArrayEquals(new int[] {30, 20, 10}, list.toIntArray());
		list.remove(0);
		list.add(5);
		list.sort();
		assertArrayEquals(new int[] {5, 10, 20}, list.toIntArray());
		list.trimToSize();
		assertTrue(list.contains(10));
		assertFalse(list.contains(11));

		PrimitiveList back = PrimitiveList.fromBytes(list.toBytes());
		assertArrayEquals(list.toIntArray(), back.toIntArray());
	}

	@Test
	void aListOfOneValueBecomesConstantAndKeepsItsSize()
	{
		PrimitiveList list = PrimitiveList.ofShort(4);
		for (int i = 0; i < 4; i++)
			list.add(7);
		assertTrue(list.checkConstant());
		PrimitiveList back = PrimitiveList.fromBytes(list.toBytes());
		assertEquals(4, back.size());
		assertEquals(7, back.get(3));
		assertThrows(RuntimeException.class, () -> PrimitiveList.ofBoolean(1).checkConstant());
	}

	@Test
	void aConstantListIsSearched()
	{
		PrimitiveList list = PrimitiveList.ofShort(3);
		for (int i = 0; i < 3; i++)
			list.add(7);
		list.checkConstant();
		list.sort();
		assertTrue(list.contains(7));
		assertEquals(0, list.firstIndexOf(7));
		assertEquals(-1, list.binarySearch(5));
		assertEquals(-4, list.binarySearch(9));
	}
}
