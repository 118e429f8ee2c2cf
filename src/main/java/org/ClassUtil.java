package org;

import java.sql.SQLException;

/** Loads classes named in settings, such as JDBC drivers. */
public class ClassUtil
{
	public static Class<?> loadClass(String className) throws SQLException
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new SQLException(e.toString(), "08001", e);
		}
	}
}
