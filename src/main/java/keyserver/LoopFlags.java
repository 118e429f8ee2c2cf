package keyserver;

/**
 * Guards that steer ServerFieldsPanel's loops; constant in the running program.
 */
class LoopFlags
{
	private LoopFlags()
	{
	}

	static boolean stopEarly()
	{
		return false;
	}

	static boolean scanAll()
	{
		return true;
	}
}
