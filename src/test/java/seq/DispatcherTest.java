package seq;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DispatcherTest
{
	@Test
	void aRunStateHoldsTheRedrawsUntilTheCommandEnds()
	{
		AppRuntime.setRunState(16);
		assertTrue(Dispatcher.isSuspended());
		Dispatcher.setRunning(false);
		assertFalse(Dispatcher.isSuspended());
		AppRuntime.setRunState(0);
	}
}
