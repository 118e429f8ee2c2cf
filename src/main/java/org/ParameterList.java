package org;

/** The values of a row to write, one a column. */
public class ParameterList extends BatchValues
{
	public ParameterList(BindValue... values)
	{
		super(values);
	}
}
