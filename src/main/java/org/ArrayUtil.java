package org;

/** Array helpers. */
public class ArrayUtil
{
	/** Copies the first length entries of source to target. */
	public static <T> void copy(T[] source, T[] target, int length)
	{
		System.arraycopy(source, 0, target, 0, length);
	}
}
