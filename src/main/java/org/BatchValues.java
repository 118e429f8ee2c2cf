package org;

/** The values of a row, one a column; null where a column has no value (no condition on it). */
public class BatchValues
{
	private final BindValue[] values;

	public BatchValues(BindValue... values)
	{
		this.values = values;
	}

	public int size()
	{
		return values.length;
	}

	public BindValue get(int i)
	{
		return values[i];
	}
}
