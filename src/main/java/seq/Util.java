package seq;

/**
 * Static shortcuts to the runtime's log, mode and exit, as the key server's classes call them.
 */
public class Util
{
	private Util()
	{
	}

	public static boolean isHeadless()
	{
		return AppRuntime.isHeadless();
	}

	public static void logLine(String message)
	{
		AppRuntime.logLine(message);
	}

	public static void logException(String message, Throwable cause)
	{
		AppRuntime.logException(message, cause);
	}

	public static void shutdown(int exitCode)
	{
		AppRuntime.shutdown(exitCode);
	}
}
