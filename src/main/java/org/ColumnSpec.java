package org;

/** A column that a table operation uses. */
public class ColumnSpec
{
	private final ColumnInfo column;

	public ColumnSpec(ColumnInfo column)
	{
		this.column = column;
	}
}
