package org;

/** Static guard read by {@link AbstractStatement}; constant in the running program, so statements retry and commit. */
public class RuntimeState
{
	public static boolean isActive()
	{
		return true;
	}
}
