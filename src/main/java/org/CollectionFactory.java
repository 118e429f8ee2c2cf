package org;

import java.util.HashMap;
import java.util.HashSet;

/** Creates the collections of the parse state. */
public class CollectionFactory
{
	public static <K, V> HashMap<K, V> newHashMap()
	{
		return new HashMap<K, V>();
	}

	public static <T> HashSet<T> newHashSet()
	{
		return new HashSet<T>();
	}
}
