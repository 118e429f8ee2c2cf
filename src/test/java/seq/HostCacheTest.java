package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;

import org.junit.jupiter.api.Test;

class HostCacheTest
{
	@Test
	void theLocalAddressIsLookedUpAndKept() throws Exception
	{
		assertEquals(InetAddress.getLocalHost(), HostCache.getAddress());
		assertSame(HostCache.getAddress(), HostCache.getAddress());
	}
}
