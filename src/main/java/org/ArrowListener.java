package org;

/** Size helper of the settings. */
public class ArrowListener
{
	/** The smallest power of two that is at least the given size (at least 1). */
	public static int normalizeSize(int size)
	{
		int result = 1;
		while (result < size && result < (1 << 30))
		{
			result <<= 1;
		}
		return result;
	}
}
