package org;

import java.sql.SQLException;

/** An operation on the rows of a table: insert, delete, select, and the cost of a select. */
public abstract class BaseOperation
{
	protected TableStore tableDef;
	protected int id;
	protected String name;
	protected ColumnSpec[] columns;
	protected Candidate type;

	protected void initialize(TableStore table, int id, String name, ColumnSpec[] columns, Candidate type)
	{
		this.tableDef = table;
		this.id = id;
		this.name = name;
		this.columns = columns;
		this.type = type;
	}

	/** Obfuscation guard, constant in the running program. */
	static int checkMode()
	{
		return 1;
	}

	/** Obfuscation guard, constant in the running program. */
	int controlMode()
	{
		return 0;
	}

	/**
	 * The cost of finding rows among rowCount: all are read, unless a condition is set on a column (a non-zero mask),
	 * which a lookup serves (log2 of the rows) plus a tenth of the rows.
	 */
	protected long costFor(int[] masks, long rowCount)
	{
		if (masks != null)
		{
			for (int mask : masks)
			{
				if (mask != 0)
				{
					return 64 - Long.numberOfLeadingZeros(rowCount) + rowCount / 10;
				}
			}
		}
		return rowCount;
	}

	/** The SQL that creates the operation; none by default. */
	public String getSql()
	{
		return null;
	}

	public abstract void release(RowContext context);

	public abstract void insert(RowContext context, ParameterList params) throws SQLException;

	public abstract void delete(RowContext context, ParameterList params) throws SQLException;

	public abstract Result select(RowContext context, BatchValues ranges, BatchValues predicates) throws SQLException;

	public abstract double estimateCost(RowContext context, int[] masks) throws SQLException;

	public abstract void prepare(RowContext context) throws SQLException;

	public abstract void finish(RowContext context) throws SQLException;

	public abstract boolean isDeferred();

	public abstract void reset() throws SQLException;

	public abstract boolean isExclusive();

	public abstract Result openCursor(RowContext context, boolean options) throws SQLException;
}
