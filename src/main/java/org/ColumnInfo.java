package org;

/** A column of a table: its name, its type code (21 is a fixed-length character type) and its SQL type name. */
public class ColumnInfo
{
	private final String name;
	private final int type;
	private final String typeName;

	public ColumnInfo(String name, int type, String typeName)
	{
		this.name = name;
		this.type = type;
		this.typeName = typeName;
	}

	public String getName()
	{
		return name;
	}

	public int getType()
	{
		return type;
	}

	public String getTypeName()
	{
		return typeName;
	}
}
