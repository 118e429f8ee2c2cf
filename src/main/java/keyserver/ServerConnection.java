package keyserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;

import seq.AppRuntime;
import seq.Checkable;

/**
 * One TCP connection between a licence client and the key server. Each record travels as one line: the
 * request id, a space, the record (KeyRecord.encode). Received records go to the MessageQueue; a reply is
 * matched to its request through the RequestRegistry.
 */
public class ServerConnection
{
	private final Socket socket;
	private final BufferedReader in;
	private final PrintWriter out;
	private long latency = 0;
	private static long nextRequestId = 1;

	public ServerConnection(Socket socket) throws IOException
	{
		this.socket = socket;
		in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		out = new PrintWriter(new java.io.OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);

		Thread reader = new Thread(this::readRecords);
		reader.setDaemon(true);
		reader.start();
	}

	public ServerConnection(String host, int port) throws IOException
	{
		this(new Socket(host, port));
	}

	private void readRecords()
	{
		try
		{
			String line;

			while ((line = in.readLine()) != null)
			{
				int space = line.indexOf(' ');
				long requestId;

				try
				{
					requestId = Long.parseLong(line.substring(0, space));
				}
				catch (RuntimeException e)
				{
					AppRuntime.logLine(line);
					continue;
				}

				KeyRecord record = null;

				try
				{
					record = KeyRecord.parse(line.substring(space + 1));
				}
				catch (SimpleException | PlainException e)
				{
					AppRuntime.logException(line, e);
				}

				MessageQueue.getInstance().enqueue(new Assignment(this, requestId, record));
			}
		}
		catch (SocketException e)
		{
			// closed
		}
		catch (IOException e)
		{
			AppRuntime.logException(getRemoteAddress(), e);
		}
		finally
		{
			SessionPool.getInstance().remove(this); // closes it
		}
	}

	public synchronized void send(long requestId, KeyRecord record)
	{
		out.println(requestId + " " + record.encode());
	}

	// sends a request and waits (10 s at most, or until the checkable is satisfied) for its reply
	public KeyRecord request(KeyRecord record, Checkable checkable)
	{
		long requestId;

		synchronized (ServerConnection.class)
		{
			requestId = nextRequestId++;
		}

		PendingRequest pending = new PendingRequest(this, requestId);
		RequestRegistry.getInstance().register(pending);
		send(requestId, record);
		return pending.waitForResponse(checkable);
	}

	// asks the server for a trial record and measures the round trip
	public void handshake(Checkable checkable) throws IOException, DefaultMessageException
	{
		long start = System.currentTimeMillis();
		KeyRecord reply = request(new TrialLicense(), checkable);

		if (reply == null)
		{
			throw new IOException(getRemoteAddress());
		}

		if (!(reply instanceof ExpiringLicense))
		{
			throw new DefaultMessageException(reply.getDescription());
		}

		latency = (System.currentTimeMillis() - start) / 2;
	}

	public String getRemoteHost()
	{
		return socket.getInetAddress().getHostName();
	}

	public String getRemoteAddress()
	{
		return socket.getInetAddress().getHostAddress();
	}

	public long getLatency()
	{
		return latency;
	}

	public void close()
	{
		try
		{
			socket.close();
		}
		catch (IOException e)
		{
		}
	}

	// guards that steer their callers' flow; constant in the running program
	public static int debugDisabledCode()
	{
		return 0;
	}

	public static int debugEnabledCode()
	{
		return 0;
	}

	public static int getDebugLevel()
	{
		return 1;
	}
}
