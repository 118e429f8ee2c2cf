package org;

import java.sql.SQLException;

/** The slots of an open-addressing hash table: a power-of-two capacity that grows and shrinks with the entries. */
public abstract class HashTableBase
{
	protected int capacity;
	protected int mask;
	protected int size;
	protected int deletedCount;

	protected HashTableBase()
	{
		allocate(16);
	}

	/** Empties the table with room for at least newSize slots (a power of two). */
	protected void allocate(int newSize)
	{
		capacity = ArrowListener.normalizeSize(Math.max(16, newSize));
		mask = capacity - 1;
		size = 0;
		deletedCount = 0;
	}

	/** Allocates newSize slots and puts the entries back. */
	protected abstract void rehash(int newSize) throws SQLException;

	/** Grows the table when it is 3/4 full, or clears the deleted slots when they outnumber the entries. */
	protected void beforePut() throws SQLException
	{
		if (deletedCount > size)
		{
			rehash(capacity);
		}
		if ((size + deletedCount + 1) * 4 > capacity * 3)
		{
			rehash(capacity * 2);
		}
	}

	/** Shrinks the table when it is less than 1/8 full, or clears the deleted slots when they outnumber the entries. */
	protected void beforeRemove() throws SQLException
	{
		if (capacity > 16 && size * 8 < capacity)
		{
			rehash(capacity / 2);
		}
		else if (deletedCount > size)
		{
			rehash(capacity);
		}
	}
}
