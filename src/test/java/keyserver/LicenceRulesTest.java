package keyserver;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class LicenceRulesTest
{
	@Test
	void aLicenceKeyReadsBackWhatItWrites() throws Exception
	{
		LicenseKey key = new LicenseKey(3, 1, 2, 1000L, 5000L, 77L, "sig", "ref", "Ann Lee");
		LicenseKey read = new LicenseKey(key.serialize(true));

		assertEquals(key.serialize(true), read.serialize(true));
		assertEquals("Ann Lee", read.getOwner());
		assertThrows(SimpleException.class, () -> new LicenseKey("3 x"));
	}

	@Test
	void aReplyReachesTheRequestThatWaitsForIt() throws Exception
	{
		java.net.InetAddress loopback = java.net.InetAddress.getLoopbackAddress();
		java.net.ServerSocket server = new java.net.ServerSocket(0, 1, loopback);
		ServerConnection connection = new ServerConnection(new java.net.Socket(loopback, server.getLocalPort()));
		RequestRegistry registry = RequestRegistry.getInstance();
		PendingRequest pending = new PendingRequest(connection, 5L);
		registry.register(pending);
		ClientLicense reply = new ClientLicense();

		assertFalse(registry.hasPending(new Assignment(connection, 6L, reply)));
		Assignment answer = new Assignment(connection, 5L, reply);
		assertTrue(registry.hasPending(answer));
		registry.complete(answer);
		assertSame(reply, pending.awaitResponse());
		connection.close();
		server.close();
	}

	@Test
	void anAddressRangeOutsideZeroTo255IsRefused() throws Exception
	{
		KeyListPanel panel = new KeyListPanel(e -> { });
		RangeList ranges = new RangeList();
		ranges.addPair(new RangePair(new IntQuad(10, 0, 0, 1), new IntQuad(10, 0, 0, 9)));
		panel.setKeys(ranges);
		panel.saveAll();
		assertEquals(9, panel.getKeys().getPair(0).getUpper().getFourth());

		ranges.addPair(new RangePair(new IntQuad(10, 0, 0, 1), new IntQuad(10, 0, 0, 300)));
		panel.setKeys(ranges);
		assertThrows(FieldValidationException.class, panel::saveAll);
	}
}
