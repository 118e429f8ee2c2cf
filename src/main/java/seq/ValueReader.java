/*
 * Stores a list of ints, created by PrimitiveList.ofShort(maxCount), that the read methods use as
 * indexes into the owner's sequence. setValueAt appends entries, and the read methods turn a slot
 * into the sequence's char, code or formatted value. They fall back to a fixed default when a
 * RuntimeException occurs. The static ...Of methods give package access to the private members.
 */
package seq;

/**
 * This class provides a view of values stored in the data buffer.
 */
class ValueReader 
{
	private PrimitiveList buffer;
	final SequenceTableModel owner;

	private ValueReader(SequenceTableModel owner, int maxCount)
	{
		this.owner = owner;
		this.buffer = PrimitiveList.ofShort(maxCount);
	}

	private void setValue(int value)
	{
		this.buffer.add(value);
	}

	private int currentValue()
	{
		// Returns how many entries are stored, not a stored value.
		return this.buffer.size();
	}

	private String formatValue(int index)
	{
		try
		{
			// If readInt falls back to 0, the value at sequence index 0 is formatted here instead
			// of "?".
			int value = readInt(index);
			return("" + this.owner.sequence.valueAt(value));
		}
		catch (RuntimeException e)
		{
			return "?";
		}
	}

	private int readInt(int index)
	{
		try
		{
			return buffer.get(index);
		}
		catch (RuntimeException e)
		{
			return 0;
		}
	}

	private char readChar(int index)
	{
		try
		{
			int value = buffer.get(index);
			return this.owner.sequence.charAt(value);
		}
		catch (RuntimeException e)
		{
			return (char) (0x20);
		}
	}

	private short readShort(int index)
	{
		try
		{
			int value = buffer.get(index);
			return (short) this.owner.sequence.codeAt(value);
		}
		catch (RuntimeException e)
		{
			// This is the same out-of-range code that ValueCursor.intAt returns.
			return -5678;
		}
	}

	/**
	 * This method returns the one-based position of the given value in the buffer, or -1 if it is absent.
	 */
	public int findIndex(int index)
	{
		try
		{
			// The result means something only if entries were added in ascending order. The
			// zero-based hit is made one-based, so for the buffer [3,7,9], findIndex(7) returns 2,
			// and any negative result becomes -1.
			int index_no = buffer.binarySearch(index);
			if (index_no >= 0) return(index_no + 1);
			else return -1;
		}
		catch (RuntimeException e)
		{
			throw(unwrap(e));
		}
	}

	/**
	 * Package-level constructor; the tag argument is unused.
	 */
	ValueReader(SequenceTableModel owner, int maxCount, SyntheticTagB2 hidden)
	{
		this(owner, maxCount);
	}

	static int getCurrentValue(ValueReader obj)
	{
		return obj.currentValue();
	}

	static int readIntOf(ValueReader obj, int index)
	{
		return obj.readInt(index);
	}

	static void setValueAt(ValueReader obj, int value)
	{
		obj.setValue(value);
	}

	static char readCharOf(ValueReader obj, int index)
	{
		return obj.readChar(index);
	}

	static short readShortOf(ValueReader obj, int index)
	{
		return obj.readShort(index);
	}

	static String formatValueOf(ValueReader obj, int index)
	{
		return obj.formatValue(index);
	}

	// Returns the given exception unchanged.
	private static RuntimeException unwrap(RuntimeException e)
	{
		Throwable cause = e; 
		return (RuntimeException) cause;
	}

}
