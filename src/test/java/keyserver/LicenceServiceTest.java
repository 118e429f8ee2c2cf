package keyserver;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

import keyserver.app.AlignerKeyserver;

class LicenceServiceTest
{
	private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

	private static int freePort() throws Exception
	{
		try (ServerSocket s = new ServerSocket(0, 1, LOOPBACK))
		{
			return s.getLocalPort();
		}
	}

	private static Socket connect(int port) throws Exception
	{
		for (int i = 0; ; i++)
		{
			try
			{
				return new Socket(LOOPBACK, port);
			}
			catch (java.net.ConnectException e)
			{
				if (i > 50)
				{
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	@Test
	void aSeatRequestIsRefusedWithoutALicenceAndTheConnectionEndsWithTheClient() throws Exception
	{
		ResponseDispatcher.getInstance().start();
		KeyHandlerThread.getInstance().start();
		int port = freePort();
		new ListenerThread(port).start();

		LicenseKey key = new LicenseKey(9, 1, 0, System.currentTimeMillis(), 3600000L, 5L, "sig", "ref", "Ann");
		ClientLicense request = new ClientLicense();
		request.setPayload(key);
		int connections = ConnectionStats.getInstance().getConnectionCount();

		try (Socket socket = connect(port))
		{
			socket.setSoTimeout(10000);
			new PrintWriter(socket.getOutputStream(), true).println("17 " + request.encode());
			String reply = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();

			assertTrue(reply.startsWith("17 3 "), reply);
			assertFalse(reply.contains(key.serialize(false)), reply);
			assertEquals(connections + 1, ConnectionStats.getInstance().getConnectionCount());
		}
		assertEquals(0, PeerStats.getInstance().size());
		// the client hung up: its connection leaves the pool that the status page counts
		for (int i = 0; i < 50 && ConnectionStats.getInstance().getConnectionCount() > connections; i++)
		{
			Thread.sleep(100);
		}
		assertEquals(connections, ConnectionStats.getInstance().getConnectionCount());
	}

	@Test
	void clientsThatHangUpAtOnceLeaveNoConnectionInThePool() throws Exception
	{
		int port = freePort();
		int connections = ConnectionStats.getInstance().getConnectionCount();
		new ListenerThread(port).start();
		for (int i = 0; i < 300; i++)
		{
			connect(port).close();
		}
		// hang-ups still in the listener's backlog join the pool later: the pool must stay empty for a whole second
		int quiet = 0;
		for (int i = 0; i < 150 && quiet < 10; i++)
		{
			Thread.sleep(100);
			quiet = ConnectionStats.getInstance().getConnectionCount() <= connections ? quiet + 1 : 0;
		}
		assertEquals(10, quiet);
	}

	@Test
	void theStatusPageSendsTheReport() throws Exception
	{
		int port = freePort();
		SocketListener listener = new SocketListener(port);

		try
		{
			String page = "", report = null;
			// its counts may still move as an earlier test's links close: a page that no count around it gives is asked again
			for (int attempt = 0; attempt < 5 && (report == null || !page.endsWith(report)); attempt++)
			{
				try (Socket socket = connect(port))
				{
					socket.setSoTimeout(10000);
					String before = AlignerKeyserver.buildReport();
					page = new String(socket.getInputStream().readAllBytes());
					report = page.endsWith(before) ? before : AlignerKeyserver.buildReport();
				}
			}
			assertTrue(page.endsWith(report), page);
			assertTrue(page.contains("" + report.length()), page);
		}
		finally
		{
			listener.stop();
		}
	}

	@Test
	void aDiscoveryProbeGetsTheServersDescription() throws Exception
	{
		try (DatagramSocket server = new DatagramSocket(0, LOOPBACK);
			 DatagramSocket client = new DatagramSocket(0, LOOPBACK))
		{
			new UdpSender(server);
			client.setSoTimeout(10000);
			byte[] probe = new ServerInfo("probe", LOOPBACK.getHostAddress(), client.getLocalPort(), "client")
				.describe().getBytes();
			client.send(new DatagramPacket(probe, probe.length, LOOPBACK, server.getLocalPort()));

			DatagramPacket reply = new DatagramPacket(new byte[254], 254);
			client.receive(reply);
			assertEquals(ServerInfo.createLocal().describe(), new String(reply.getData(), 0, reply.getLength()));
		}
	}

	@Test
	void aMalformedProbeIsRefused()
	{
		assertThrows(ParseFailureException.class, () -> new ServerInfo("only-a-name"));
	}
}
