package org;

/**
 * Static guard values that steer the flow of the org classes; they are constant in the running program (no
 * guard is set), so every caller does its work.
 */
public class Registry
{
	public static String[] state()
	{
		return null;
	}

	public static String[] getFlags()
	{
		return null;
	}
}
