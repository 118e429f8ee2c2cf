package org;

/** The SQL NULL value, and the marker of a deleted slot of a hash table. */
public class NullMarker extends BindValue
{
	public static final NullMarker INSTANCE = new NullMarker();
	public static final NullMarker DELETED = new NullMarker();

	private NullMarker()
	{
		super(null);
	}

	@Override
	public boolean equals(Object other)
	{
		return other == this;
	}

	@Override
	public int hashCode()
	{
		return System.identityHashCode(this);
	}
}
