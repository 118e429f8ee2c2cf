package org;

import java.util.ArrayList;

/** A list of results or parameters. */
public class ResultList<T> extends ArrayList<T>
{
	private ResultList(int capacity)
	{
		super(capacity);
	}

	public static <T> ResultList<T> withCapacity(int capacity)
	{
		return new ResultList<T>(capacity);
	}
}
