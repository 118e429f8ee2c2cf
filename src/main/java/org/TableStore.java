package org;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/** A table whose rows lie in a database reached over JDBC (H2 serves it): its columns, its rows and their count. */
public class TableStore
{
	protected final Connection connection;
	private final String tableName;
	private final ColumnInfo[] columns;

	public TableStore(Connection connection, String tableName, ColumnInfo[] columns)
	{
		this.connection = connection;
		this.tableName = tableName;
		this.columns = columns;
	}

	public String getTableName()
	{
		return tableName;
	}

	public ColumnInfo getColumn(int i)
	{
		return columns[i];
	}

	/** A cursor over all rows of the table. */
	public ResultCursor cursorFor(RowContext context) throws SQLException
	{
		Statement statement = connection.createStatement();
		statement.closeOnCompletion();
		return new ResultCursor(statement.executeQuery("SELECT * FROM " + tableName));
	}

	/** The database counts the rows, so their number is known. */
	public boolean hasEstimatedRowCount()
	{
		return true;
	}

	public long getEstimatedRowCount()
	{
		return countRows(null);
	}

	public long countRows(RowContext context)
	{
		try (Statement statement = connection.createStatement();
				ResultSet count = statement.executeQuery("SELECT COUNT(*) FROM " + tableName))
		{
			count.next();
			return count.getLong(1);
		}
		catch (SQLException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
