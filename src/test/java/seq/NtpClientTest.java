package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Date;
import org.junit.jupiter.api.Test;

class NtpClientTest
{
	@Test
	void timeIsCorrectedByTheServersOffset() throws Exception
	{
		long offset = 3600000L;
		InetAddress loopback = InetAddress.getLoopbackAddress();
		int[] requestMode = new int[1];
		try (DatagramSocket server = new DatagramSocket(0, loopback))
		{
			Thread answer = new Thread(() -> {
				try
				{
					DatagramPacket request = new DatagramPacket(new byte[48], 48);
					server.receive(request);
					byte[] in = request.getData();
					requestMode[0] = new NtpPacket(Arrays.copyOf(in, 16)).getMode();
					byte[] reply = new byte[48];
					reply[0] = 0x1C;
					System.arraycopy(in, 40, reply, 24, 8);
					byte[] now = new NtpTimestamp(new Date(System.currentTimeMillis() + offset)).getBytes();
					System.arraycopy(now, 0, reply, 32, 8);
					System.arraycopy(now, 0, reply, 40, 8);
					server.send(new DatagramPacket(reply, 48, request.getSocketAddress()));
				}
				catch (Exception e)
				{
				}
			});
			answer.start();
			Date date = NtpClient.getInstance().queryTime(loopback.getHostAddress(), server.getLocalPort());

			assertEquals(3, requestMode[0]);
			assertEquals(System.currentTimeMillis() + offset, date.getTime(), 2000);
		}
	}

	@Test
	void aVersionThreeReplyNamesItsReferenceByItsDottedAddress()
	{
		byte[] reply = new byte[48];
		reply[0] = 0x1C;
		reply[1] = 2;
		reply[12] = 127;
		reply[15] = 1;
		Object reference = new NtpPacket(reply).getReference();

		assertTrue(reference instanceof InetAddress);
		assertEquals("127.0.0.1", ((InetAddress) reference).getHostAddress());
	}
}
