package seq;

import static org.junit.jupiter.api.Assertions.*;

import keyserver.LicenseKey;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class EnvironmentTest
{
	static LicenseKey key(long millisLeft)
	{
		long now = System.currentTimeMillis();
		return new LicenseKey(1, 1, 1, now - 86400000L, 86400000L + millisLeft, 7L, "-", "-", "test");
	}

	@AfterEach
	void noKey()
	{
		Environment.applyFallback(null, null);
	}

	@Test
	void withoutACheckedKeyOnlyLevelZeroIsOpen()
	{
		assertFalse(Environment.isValid());
		assertTrue(Environment.isBlocked());
		assertEquals(0, Environment.mapLevel(0));
		assertEquals(Environment.expectedLevel, Environment.mapLevel(1));
	}

	@Test
	void keysPastTheirEndAreRefusedOrDropped()
	{
		assertThrows(ValidationException2.class, () -> Environment.apply(key(-1000L), false));
		assertTrue(Environment.isAnonymous());

		Environment.current = new KeyStatsAdapter(key(-1000L));
		assertTrue(Environment.isExpired());
		assertThrows(ResourceException.class, () -> Environment.refresh(false));
		assertTrue(Environment.hasFailed());
		assertTrue(Environment.isAnonymous());
		assertTrue(Environment.isDemo());
	}
}
