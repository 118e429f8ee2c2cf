package seq;

/**
 * This class provides a utility for picking up the blocks that have been modified.
 */
class RangeTracker
{
	final CheckState table;
	private int minCol;
	private int maxCol;
	private int minRow;
	private int maxRow;
	private int emptyMinRow;
	private int emptyMaxRow;

	private RangeTracker(CheckState table)
	{
		this.table = table;

		this.emptyMinRow = 999999;
		this.emptyMaxRow = -1;
		this.minCol = this.minRow = this.emptyMinRow;
		this.maxCol = this.maxRow = this.emptyMaxRow;
	}

	/**
	 * This method registers a row or column that has been modified into the range of affected blocks.
	 */
	public void include(int row, int col)
	{
		// Ignore negative row or column numbers.
		if ((row < 0) || (col < 0)) return;

		// The row or column must not exceed the size of the table.
		int row1 = Math.min(row, this.table.getRowCount() - 1);
		int col1 = Math.min(col, this.table.getColumnCount() - 1);

		if (row1 < minRow) minRow = row1; if (row1 > maxRow) maxRow = row1;
		if (col1 < minCol) minCol = col1; if (col1 > maxCol) maxCol = col1;
	}

	/**
	 * This method tells if a range of affected blocks has been prepared.
	 */
	public boolean hasRange()
	{
		return((this.minRow != this.emptyMinRow) && (this.maxRow != this.emptyMaxRow));
	}

	private static final String[] labels;
	static
	{
		// Decodes the string table.
		String[] parts = new String[2]; int n0 = 0;
		String data = "";
		int data_length = data.length();
		int length = 7, offset = -1;
		java.util.Arrays.fill(parts, "");
		while (data_length > 0)
		{
			offset++;
			String part = decode(21, decodeChars(data.substring(offset, offset + length)));
			parts[n0++] = part;
			if ((offset += length) >= data_length) break;
			length = data.charAt(offset);
		}
		labels = parts;
	}

	/**
	 * This method builds a string for debugging the current range.
	 */
	public String toString3()
	{
		StringBuilder buff = new StringBuilder();
		buff.append(labels[1]);
		buff.append(this.minRow);
		buff.append("");
		buff.append(this.maxRow);
		buff.append(labels[0]);
		buff.append(this.minCol);
		buff.append("");
		buff.append(this.maxCol);
		return(buff.toString());
	}

	// Package-level constructor; the tag argument is unused.
	RangeTracker(CheckState table, SyntheticTagA2 hidden)
	{
		this(table);
	}

	static int getMinCol(RangeTracker obj)
	{
		return obj.minCol;
	}

	static int getMaxCol(RangeTracker obj)
	{
		return obj.maxCol;
	}

	static int getMinRow(RangeTracker obj)
	{
		return obj.minRow;
	}

	static int getMaxRow(RangeTracker obj)
	{
		return obj.maxRow;
	}

	// Decoding of the string table

	private static char[] decodeChars(String s)
	{
		char[] chars = s.toCharArray();

		if (chars.length == 1)
		{
			chars[0] ^= 0x74;
		}
		return(chars);
	}

	private static String decode(int key, char[] input)
	{
		for (int n = input.length, i = 0;; ++i)
		{
			if (n <= i) break;
			int c = input[i];
			int k;
			switch (i % 7)
			{
				case 0:  k = 0x7f; break;
				case 1:  k = 0x2b; break;
				case 2:  k = 0x6b; break;
				case 3:  k = 0x5a; break;
				case 4:  k = 0x61; break;
				case 5:  k = 0x47; break;
				default: k = 0x74; break;
			}
			input[i] = (char)(c ^ (key ^ k));
		}

		return(new String(input).intern());
	}

}
