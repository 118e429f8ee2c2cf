package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.Test;

class ExpiryCheckTaskTest
{
	private int runsOf(long millisLeft) throws Exception
	{
		AtomicInteger runs = new AtomicInteger();
		ExpiryCheckTask task = new ExpiryCheckTask(EnvironmentTest.key(millisLeft))
		{
			void check()
			{
				runs.incrementAndGet();
				super.check();
			}
		};
		Timer timer = new Timer(true);
		timer.scheduleAtFixedRate(task, 0L, 50L);
		Thread.sleep(400L);
		timer.cancel();
		return runs.get();
	}

	@Test
	void checkingStopsInTheLastMinute() throws Exception
	{
		assertEquals(1, runsOf(30000L));
		assertTrue(runsOf(3600000L) > 1);
	}
}
