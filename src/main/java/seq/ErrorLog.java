package seq;

/**
 * Reports a fault found while reading a record to the runtime's log.
 */
public class ErrorLog
{
	private ErrorLog()
	{
	}

	public static void report(String message)
	{
		AppRuntime.logLine(message);
	}

	public static void report(String message, Throwable cause)
	{
		AppRuntime.logException(message, cause);
	}
}
