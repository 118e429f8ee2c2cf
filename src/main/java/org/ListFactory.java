package org;

import java.util.ArrayList;

/** Creates array lists. */
public class ListFactory
{
	public static <T> ArrayList<T> create()
	{
		return new ArrayList<T>();
	}

	public static <T> ArrayList<T> newList()
	{
		return new ArrayList<T>();
	}
}
