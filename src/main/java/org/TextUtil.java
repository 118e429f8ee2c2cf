package org;

import java.util.Locale;

/** Text helpers of the parse state. */
public class TextUtil
{
	/** True when both are null or equal. */
	public static boolean isSame(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}

	/** The text in upper case (English rules), for case-insensitive matching; null stays null. */
	public static String normalize(String s)
	{
		return s == null ? null : s.toUpperCase(Locale.ENGLISH);
	}
}
