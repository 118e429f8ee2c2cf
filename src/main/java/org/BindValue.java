package org;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/** A value of a row, as bound to a statement parameter or used as a key. */
public class BindValue
{
	private final Object value;

	public BindValue(Object value)
	{
		this.value = value;
	}

	public void bindTo(PreparedStatement statement, int index) throws SQLException
	{
		statement.setObject(index, value);
	}

	@Override
	public boolean equals(Object other)
	{
		return other != null && other.getClass() == getClass() && java.util.Objects.equals(value, ((BindValue) other).value);
	}

	@Override
	public int hashCode()
	{
		return java.util.Objects.hashCode(value);
	}

	@Override
	public String toString()
	{
		return String.valueOf(value);
	}
}
