package org;

/** The rows of a table operation, read from a query's cursor. */
public class CursorResult implements Result
{
	private final ResultCursor cursor;

	public CursorResult(ResultCursor cursor)
	{
		this.cursor = cursor;
	}
}
