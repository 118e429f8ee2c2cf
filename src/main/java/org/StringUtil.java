package org;

/** String helpers. */
public class StringUtil
{
	/** Replaces each occurrence of before with after; an empty before leaves the text as it is. */
	public static String replace(String s, String before, String after)
	{
		if (s == null || before == null || before.length() == 0)
		{
			return s;
		}
		return s.replace(before, after);
	}

	public static boolean isEmpty(String s)
	{
		return s == null || s.length() == 0;
	}
}
