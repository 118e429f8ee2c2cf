package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

class ThreadWatchdogTest
{
	@Test
	void overrunningThreadIsStopped() throws Exception
	{
		AtomicBoolean ran = new AtomicBoolean();
		ThreadWatchdog.runWithTimeout(new Thread(() -> ran.set(true)), 5000);
		assertTrue(ran.get());

		Thread sleeper = new Thread(() -> {
			try
			{
				Thread.sleep(60000);
			}
			catch (InterruptedException e)
			{
			}
		});
		assertThrows(PlainException2.class, () -> ThreadWatchdog.runWithTimeout(sleeper, 400));
		sleeper.join(2000);
		assertFalse(sleeper.isAlive());
	}

	/** As the server-time check runs it: a date fetch under the watchdog, from an SNTP server on this machine's port 123. */
	@Test
	void theDateFetchGivesTheServersTimeOrNothing() throws Exception
	{
		DateFetcher bad = new DateFetcher("[no-such-host");
		ThreadWatchdog.runWithTimeout(bad, 5000);
		assertFalse(bad.getFound());
		assertNull(bad.getDate());

		InetAddress loopback = InetAddress.getLoopbackAddress();
		DatagramSocket server;
		try {
			server = new DatagramSocket(123, loopback);
		} catch (java.io.IOException e) {
			server = null;
		}
		Assumptions.assumeTrue(server != null, "port 123 is not free to this user");
		try (DatagramSocket s = server) {
			long offset = -7200000L;
			new Thread(() -> {
				try {
					DatagramPacket request = new DatagramPacket(new byte[48], 48);
					s.receive(request);
					byte[] reply = new byte[48];
					reply[0] = 0x1C;
					System.arraycopy(request.getData(), 40, reply, 24, 8);
					byte[] now = new NtpTimestamp(new Date(System.currentTimeMillis() + offset)).getBytes();
					System.arraycopy(now, 0, reply, 32, 8);
					System.arraycopy(now, 0, reply, 40, 8);
					s.send(new DatagramPacket(reply, 48, request.getSocketAddress()));
				} catch (Exception e) {
				}
			}).start();
			DateFetcher fetch = new DateFetcher(loopback.getHostAddress());
			ThreadWatchdog.runWithTimeout(fetch, 10000);
			assertTrue(fetch.getFound());
			assertEquals(System.currentTimeMillis() + offset, fetch.getDate().getTime(), 2000);
		}
	}
}
