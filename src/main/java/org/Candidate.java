package org;

/** The kind of a table operation: whether what it keeps lasts beyond the session. */
public class Candidate
{
	private final boolean persistent;

	private Candidate(boolean persistent)
	{
		this.persistent = persistent;
	}

	public static Candidate of(boolean persistent)
	{
		return new Candidate(persistent);
	}
}
