package seq;

/**
 * This class provides a timer for a thread to ensure that a job can be finished within the expected time.
 */
public class ThreadWatchdog 
{
	public static void runWithTimeout(Thread thread, long timeout)  throws PlainException2 
	{
		try 
		{
			thread.start();
			waitForThread(thread, timeout);
	
			if (thread.isAlive()) 
			{
				thread.stop();
				throw new PlainException2();
			}
		}
		catch (PlainException2 ex)
		{
			throw(unwrap(ex));
		}
	}

	private static void waitForThread(Thread thread, long timeout) 
	{
		ListenerHub[] copy = LayoutHelper.getHubs();

		final int SLEEP_INTERVAL = 200;
		int millisecondsSlept = 0;

		while (thread.isAlive() && millisecondsSlept < timeout) 
		{
			try 
			{
				Thread.sleep(SLEEP_INTERVAL);
			} 
			catch (InterruptedException e)
			{
			}
			millisecondsSlept += SLEEP_INTERVAL;

			if (copy == null) break;
		}
	}

	private static PlainException2 unwrap(PlainException2 ex)
	{
        Throwable cause = ex; 
        return (PlainException2) cause;
	}

}
