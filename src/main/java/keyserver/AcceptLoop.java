package keyserver;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;

import seq.AppRuntime;

/**
 * Accepts the status page's requests until the SocketListener stops; a ResponseSender answers each.
 */
class AcceptLoop implements Runnable
{
	final SocketListener listener;
	private final ServerSocket serverSocket;

	AcceptLoop(SocketListener listener, ServerSocket serverSocket)
	{
		this.listener = listener;
		this.serverSocket = serverSocket;
	}

	public void run()
	{
		try
		{
			while (!listener.stopped)
			{
				try
				{
					new ResponseSender(listener, serverSocket.accept());
				}
				catch (SocketTimeoutException e)
				{
				}
			}
		}
		catch (IOException e)
		{
			AppRuntime.logException("", e);
		}
		finally
		{
			try
			{
				serverSocket.close();
			}
			catch (IOException e)
			{
			}
		}
	}
}
