package keyserver;

/**
 * Takes the records that the connections received off the MessageQueue: a reply goes to the request that
 * waits for it, a request to the KeyHandlerThread.
 */
public class ResponseDispatcher extends Thread
{
	private static ResponseDispatcher instance;
	private volatile boolean stopRequested = false;

	private ResponseDispatcher()
	{
		setDaemon(true);
	}

	public static synchronized ResponseDispatcher getInstance()
	{
		if (instance == null)
		{
			instance = new ResponseDispatcher();
		}
		return instance;
	}

	public void requestStop()
	{
		stopRequested = true;
		interrupt();
	}

	@Override
	public void run()
	{
		MessageQueue queue = MessageQueue.getInstance();
		RequestRegistry registry = RequestRegistry.getInstance();

		while (!stopRequested)
		{
			Assignment m = queue.dequeue();

			if (m == null)
			{
				try
				{
					Thread.sleep(20);
				}
				catch (InterruptedException e)
				{
				}
			}
			else if (registry.hasPending(m))
			{
				registry.complete(m);
			}
			else
			{
				KeyHandlerThread.getInstance().submit(m);
			}
		}
	}
}
