package org;

import java.sql.SQLException;

/** The SQL exceptions of the engine, each with its error code. */
public class SqlErrors
{
	public static SQLException forCode(int code)
	{
		return new SQLException("SQL error " + code, null, code);
	}

	public static SQLException forCodeWithCause(int code, Throwable cause, String[] params)
	{
		String message = "SQL error " + code;
		if (params.length > 0)
		{
			message += " " + String.join(", ", params);
		}
		return new SQLException(message, null, code, cause);
	}

	/** The exception as an SQL exception; one that is not yet gets the SQL text in its message. */
	public static SQLException withSql(Exception e, String sql)
	{
		if (e instanceof SQLException)
		{
			return (SQLException) e;
		}
		return new SQLException(e + "; SQL statement: " + sql, e);
	}

	public static SQLException convert(Throwable t)
	{
		if (t instanceof SQLException)
		{
			return (SQLException) t;
		}
		return new SQLException(t.toString(), t);
	}
}
