package org;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class IntArrayListTest
{
	@Test
	void equalsAndHashFollowChangesAfterHashing()
	{
		IntArrayList list = new IntArrayList(new int[] {1, 2});
		list.hashCode();
		list.add(3);
		assertEquals(new IntArrayList(new int[] {1, 2, 3}), list);
		list.set(0, 5);
		assertEquals(new IntArrayList(new int[] {5, 2, 3}), list);
		list.insert(1, 4);
		assertEquals(new IntArrayList(new int[] {5, 4, 2, 3}).hashCode(), list.hashCode());
		list.removeAt(0);
		assertEquals(new IntArrayList(new int[] {4, 2, 3}), list);
		list.retainAll(new IntArrayList(new int[] {3, 4}));
		assertEquals(new IntArrayList(new int[] {4, 3}), list);
	}
}
