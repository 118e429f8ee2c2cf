package keyserver;

import java.io.IOException;

import keyserver.app.AlignerKeyserver;
import seq.Checkable;
import seq.HashDigest;

/**
 * The client side's way to a key server: connects to the host on the first of the server's licence ports that
 * answers, and pools the connection.
 */
class KeyFetcher
{
	// the dialog that a client's wait can be cancelled from (none by default)
	static Checkable dialog = null;

	private KeyFetcher()
	{
	}

	static ServerConnection queryServers(String name, String version, long lastModified) throws IOException
	{
		IOException failure = new IOException(name);

		for (int port : HashDigest.digest(AlignerKeyserver.getAppName2()))
		{
			try
			{
				ServerConnection connection = new ServerConnection(name, port);
				SessionPool.getInstance().add(connection);
				return connection;
			}
			catch (IOException e)
			{
				failure = e;
			}
		}
		throw failure;
	}
}
