package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicBoolean;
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
}
