package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.jupiter.api.Test;

class PollingTaskTest
{
	@Test
	void waitsForTheWorkUnlessCancelled()
	{
		AtomicBoolean done = new AtomicBoolean();
		new PollingTask(null)
		{
			protected void doWork()
			{
				AppRuntime.sleepMillis(300);
				done.set(true);
			}
		}.executeAndWait();
		assertTrue(done.get());

		long start = System.currentTimeMillis();
		new PollingTask(() -> true)
		{
			protected void doWork()
			{
				AppRuntime.sleepMillis(5000);
			}
		}.executeAndWait();
		assertTrue(System.currentTimeMillis() - start < 2000);
	}
}
