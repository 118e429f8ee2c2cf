package seq;

/**
 * This class provides a cursor surrounding an item and having its own position for reading values.
 */
class ValueCursor 
{
	private Item source;
	private int position;
	final SequenceTableModel owner;

	private ValueCursor(SequenceTableModel owner, Item source)
	{
		this.owner = owner;
		this.position = 0;
		this.source = source;
	}

	private void advance()
	{
		++this.position;		
	}

	private char charAt(int index)
	{
		// Calculate the real position for reading a value.
		int index_no = this.owner.getStart(index) - this.source.getOffset();
		if ((index_no < 0) || (index_no >= this.source.length()) || (index_no < this.source.getLowerBound()) || (index_no > this.source.getUpperBound()))
			return (char) (0x2A);

		return this.source.charAt(index_no);
	}

	private int intAt(int index)
	{
		// Calculate the real position for reading a value.
		int index_no = this.owner.getStart(index) - this.source.getOffset();
		if ((index_no < 0) || (index_no >= this.source.length()) || (index_no < this.source.getLowerBound()) || (index_no > this.source.getUpperBound()))
			return -5678;

		return this.source.codeAt(index_no);
	}

	private int getPosition()
	{
		return this.position;
	}

	/**
	 * Package-level constructor; the tag argument is unused.
	 */
	ValueCursor(SequenceTableModel owner, Item source, SyntheticTagB2 hidden)
	{
		this(owner, source);
	}

	static int readInt(ValueCursor obj, int index)
	{
		return obj.intAt(index);
	}

	static Item getSource(ValueCursor obj)
	{
		return obj.source;
	}

	static void advanceOf(ValueCursor obj)
	{
		obj.advance();
	}

	static int getPositionOf(ValueCursor obj)
	{
		return obj.getPosition();
	}

	static char readChar(ValueCursor obj, int index)
	{
		return obj.charAt(index);
	}

}
