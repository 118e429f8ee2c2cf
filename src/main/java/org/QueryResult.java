package org;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/** The rows of a linked table that a statement on its connection found. */
public class QueryResult implements Result
{
	private final ConnectionHandle connection;
	private final ResultSet rows;
	private final RowContext context;
	private final String sql;
	private final PreparedStatement statement;

	public QueryResult(ConnectionHandle connection, ResultSet rows, RowContext context, String sql, PreparedStatement statement)
	{
		this.connection = connection;
		this.rows = rows;
		this.context = context;
		this.sql = sql;
		this.statement = statement;
	}
}
