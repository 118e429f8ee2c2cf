package keyserver;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.Timer;

import seq.AppRuntime;
import seq.Environment;

/**
 * The server's seat count, its clock state, and the seats' expiry.
 * The seats come from the server's own licence, the key it runs on (seq.Environment): a checked key opens every
 * level, so its seats are unlimited (101); without one there are none.
 */
public class ConnectionStats
{
	private static final ConnectionStats instance = new ConnectionStats();

	private volatile int clock = 0;
	private Timer skewTimer;

	private ConnectionStats()
	{
	}

	public static ConnectionStats getInstance()
	{
		return instance;
	}

	public int getState()
	{
		return Math.min(Environment.getAccessLevel(), 101);
	}

	// whether the seats of a tier are unlimited
	public boolean isSet(int tier)
	{
		return getState() == 101;
	}

	public int getConnectionCount()
	{
		return SessionPool.getInstance().size();
	}

	public void checkHost(String host) throws CodedException
	{
		try
		{
			InetAddress.getByName(host);
		}
		catch (UnknownHostException e)
		{
			throw new CodedException(host, 1);
		}
	}

	// a seat expired: free it and tell its client
	public void send(int version, ServerConnection connection, String tag)
	{
		AppRuntime.logLine(tag + version);

		PeerStats peers = PeerStats.getInstance();
		SessionContext seat = peers.findByVersion(version);

		if (seat != null)
		{
			peers.remove(seat);
		}

		if (connection != null)
		{
			ClientLicense notice = new ClientLicense();
			notice.setRaw(tag, -1);
			connection.send(version, notice);
		}
	}

	public void markSynced()
	{
		clock = 0;
	}

	public void markUnreachable()
	{
		clock = 1;
	}

	// a clock more than two hours off can't be trusted with expiry times: the server stops a minute later
	public synchronized void markSkewed()
	{
		clock = 2;

		if (skewTimer == null)
		{
			skewTimer = new Timer(60000, new MessageExitListener(this));
			skewTimer.setRepeats(false);
			skewTimer.start();
		}
	}
}
