package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.Test;
import sun.misc.Signal;

class SignalWatcherTest
{
	@Test
	void firstSignalShutsDownOnce()
	{
		AtomicInteger shutdowns = new AtomicInteger();
		SignalWatcher watcher = new SignalWatcher()
		{
			protected void onSignal()
			{
				shutdowns.incrementAndGet();
			}
		};
		SignalTrigger trigger = new SignalTrigger(watcher);
		trigger.handle(new Signal("TERM"));
		trigger.handle(new Signal("INT"));

		assertEquals(1, shutdowns.get());
	}
}
