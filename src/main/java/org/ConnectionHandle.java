package org;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * A table linked from another database over a JDBC connection: the statements on it run on that connection, one at
 * a time (the connection is their lock).
 */
public class ConnectionHandle extends TableStore
{
	private final boolean typedParameters;
	private final HashMap<String, PreparedStatement> statements = new HashMap<String, PreparedStatement>();

	/** @param typedParameters whether a parameter of a fixed-length character column is cast to the column's type */
	public ConnectionHandle(Connection connection, String tableName, ColumnInfo[] columns, boolean typedParameters)
	{
		super(connection, tableName, columns);
		this.typedParameters = typedParameters;
	}

	public Object getLock()
	{
		return connection;
	}

	/**
	 * A statement for the SQL; one that keeps its results open (exclusive) is new, the others are reused.
	 */
	public PreparedStatement prepareStatement(String sql, boolean exclusive) throws SQLException
	{
		if (exclusive)
		{
			return connection.prepareStatement(sql);
		}
		PreparedStatement statement = statements.get(sql);
		if (statement == null || statement.isClosed())
		{
			statement = connection.prepareStatement(sql);
			statements.put(sql, statement);
		}
		return statement;
	}

	/** The exception of the linked database, with the SQL that failed. */
	public SQLException wrapException(String sql, SQLException e)
	{
		return new SQLException(e.getMessage() + "; SQL statement: " + sql, e.getSQLState(), e.getErrorCode(), e);
	}

	public boolean usesTypedParameters()
	{
		return typedParameters;
	}
}
