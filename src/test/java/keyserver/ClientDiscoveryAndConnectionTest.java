package keyserver;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.net.DatagramSocket;

import org.junit.jupiter.api.Test;

import seq.AppRuntime;
import seq.HashDigest;

/** The client side: a client finds the key server on this machine by its UDP discovery probes, then connects. */
class ClientDiscoveryAndConnectionTest
{
	@Test
	void aClientFindsTheServerByItsProbe() throws Exception
	{
		assumeTrue(System.getenv("DISPLAY") != null, "the search shows a dialog");
		AppRuntime.setAppVersion(""); // as the key server's start sets it: its version string is hidden
		DatagramSocket server;
		try
		{
			// the reply goes to the address that the probe names: this machine's own
			server = new DatagramSocket(HashDigest.digest(AppRuntime.getAppVersion())[0]);
		}
		catch (java.net.BindException e)
		{
			assumeTrue(false, "the discovery port is taken");
			return;
		}
		try
		{
			new UdpSender(server);
			KeyserverDiscovery discovery = new KeyserverDiscovery();
			discovery.discover();

			assertTrue(discovery.isFound());
			assertEquals(ServerInfo.createLocal().getAddress(), discovery.getServerHost());
		}
		finally
		{
			server.close();
		}
	}

	@Test
	void aClientsConnectionIsRefusedItsTrialWithoutALicence() throws Exception
	{
		int port = HashDigest.digest(keyserver.app.AlignerKeyserver.getAppName2())[0];
		try (java.net.ServerSocket probe = new java.net.ServerSocket(port))
		{
		}
		catch (java.net.BindException e)
		{
			assumeTrue(false, "the licence port is taken");
		}
		for (Thread service : new Thread[] { ResponseDispatcher.getInstance(), KeyHandlerThread.getInstance() })
			if (service.getState() == Thread.State.NEW)
				service.start();
		new ListenerThread(port).start();
		Thread.sleep(500);

		EntryLoader loader = new EntryLoader(null, null, "localhost", "127.0.0.1", 0L);
		loader.doWork(); // no pooled connection: it connects to the server's first licence port and pools it
		ServerConnection connection = loader.getEntry();
		assertEquals("127.0.0.1", connection.getRemoteAddress());
		SessionPool pool = SessionPool.getInstance();
		boolean pooled = false;
		for (int i = 0; i < pool.size(); i++)
			pooled |= pool.get(i) == connection;
		assertTrue(pooled);
		// the server holds no licence, so it refuses the trial that a pooled connection asks for
		assertThrows(DefaultMessageException.class, () -> connection.handshake(null));
	}
}
