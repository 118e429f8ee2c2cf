package org;

import java.sql.ResultSet;

/** The rows that a query returns, read one after the other. */
public class ResultCursor
{
	private final ResultSet rows;

	public ResultCursor(ResultSet rows)
	{
		this.rows = rows;
	}
}
