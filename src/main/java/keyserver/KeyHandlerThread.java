package keyserver;

import java.util.Date;
import java.util.Vector;

import seq.AppRuntime;

/**
 * Answers the licence requests: a handshake (trial record) gets the server's seats; a client licence that carries
 * a key gets a seat while the server's licence has a free one (the seat is stored and logged), and its key back;
 * every other request is refused.
 */
public class KeyHandlerThread extends Thread
{
	private static KeyHandlerThread instance;
	private final Vector requests = new Vector();
	private volatile boolean running = true;
	private boolean verbose = false;

	private KeyHandlerThread()
	{
		setDaemon(true);
	}

	public static synchronized KeyHandlerThread getInstance()
	{
		if (instance == null)
		{
			instance = new KeyHandlerThread();
		}
		return instance;
	}

	public void setVerbose(boolean verbose)
	{
		this.verbose = verbose;
	}

	public synchronized void submit(Assignment m)
	{
		requests.add(m);
		notifyAll();
	}

	public synchronized void shutdown()
	{
		running = false;
		notifyAll();
	}

	private synchronized Assignment next() throws InterruptedException
	{
		while (running && requests.isEmpty())
		{
			wait(1000);
		}
		return running ? (Assignment) requests.remove(0) : null;
	}

	@Override
	public void run()
	{
		try
		{
			Assignment m;

			while ((m = next()) != null)
			{
				try
				{
					m.getLicense().send(m.getQuota(), answer(m.getHolder(), m.getLicense()));
				}
				catch (Exception e)
				{
					AppRuntime.logException(m.getLicense().getRemoteAddress(), e);
				}
			}
		}
		catch (InterruptedException e)
		{
		}
	}

	private KeyRecord answer(KeyRecord request, ServerConnection connection) throws Exception
	{
		if (verbose)
		{
			AppRuntime.logLine(connection.getRemoteAddress() + " " + (request == null ? null : request.encode()));
		}

		if (request instanceof TrialLicense)
		{
			// a client's handshake: the server's seats and connections
			ConnectionStats stats = ConnectionStats.getInstance();
			return new ExpiringLicense(stats.getState(), stats.getConnectionCount(), 0L, "");
		}

		ClientLicense reply = new ClientLicense();

		if (request instanceof ClientLicense && ((ClientLicense) request).isEmbedded())
		{
			LicenseKey key = ((ClientLicense) request).getPayload();
			PeerStats peers = PeerStats.getInstance();

			if (peers.size() < ConnectionStats.getInstance().getState()
				&& key.getDeadline() > System.currentTimeMillis())
			{
				peers.add(new SessionContext(key, connection));
				RecordRegistry.getInstance().addEntry(new ProfileInfo(new Date(), key.getOwner(), key.getTierName(),
						connection.getRemoteAddress(), key.getReference()));
				reply.setPayload(key);
				return reply;
			}
		}

		reply.setRaw("-", -1);
		return reply;
	}
}
