package seq;

/**
 * Run-state guards that steer the flow of their callers; constant in the running program.
 */
public class RuntimeState
{
	private static boolean active = true;

	private RuntimeState()
	{
	}

	public static boolean isActive()
	{
		return active;
	}

	public static void setActive(boolean value)
	{
		active = value;
	}

	public static int[] current()
	{
		return null;
	}
}
