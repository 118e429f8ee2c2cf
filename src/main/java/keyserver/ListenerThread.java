package keyserver;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import keyserver.app.AlignerKeyserver;
import seq.AppRuntime;

/**
 * Accepts the licence clients on one port and opens a ServerConnection for each (kept in the SessionPool).
 */
public class ListenerThread extends Thread
{
	private final int port;

	public ListenerThread(int port)
	{
		this.port = port;
		setDaemon(true);
	}

	@Override
	public void run()
	{
		try (ServerSocket serverSocket = new ServerSocket(port))
		{
			serverSocket.setSoTimeout(1000);
			AppRuntime.logLine("" + port);

			while (!AlignerKeyserver.isStopping())
			{
				try
				{
					Socket socket = serverSocket.accept();
					synchronized (SessionPool.getInstance()) // its reader can't leave the pool before it is in
					{
						SessionPool.getInstance().add(new ServerConnection(socket));
					}
				}
				catch (SocketTimeoutException e)
				{
				}
			}
		}
		catch (IOException e)
		{
			AppRuntime.logException("" + port, e);
		}
	}
}
