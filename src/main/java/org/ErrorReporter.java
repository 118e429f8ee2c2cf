package org;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/** Creates the exceptions of the org classes. */
public class ErrorReporter
{
	/** An internal error: a state that the code never expects. */
	public static void fail()
	{
		throw new IllegalStateException();
	}

	public static void failWith(String message)
	{
		throw new IllegalStateException(message);
	}

	/** An SQL exception that carries the cause. */
	public static SQLException wrap(Exception e)
	{
		return new SQLException(e.toString(), e);
	}

	/** The exception of an operation that is not supported. */
	public static SQLException createException(String message)
	{
		return new SQLFeatureNotSupportedException(message);
	}
}
