package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;

class EventSafetyNetTest
{
	/** Runs the task with System.err captured, and returns what was written to it. */
	private static String stderrOf(Callable<?> task) throws Exception
	{
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream old = System.err;
		System.setErr(new PrintStream(err, true));
		try {
			task.call();
		} finally {
			System.setErr(old);
		}
		return err.toString();
	}

	@Test
	void anErrorOnTheEventThreadIsLoggedAndTheThreadGoesOn() throws Exception
	{
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(new SafeEventQueue());
		List<Throwable> uncaught = new ArrayList<>();
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
		try {
			String log = stderrOf(() -> {
				EventQueue.invokeLater(() -> { throw new IllegalStateException("boom"); });
				EventQueue.invokeLater(() -> "x".substring(2));
				EventQueue.invokeAndWait(() -> { });
				return null;
			});
			assertTrue(log.contains("IllegalStateException: boom"), log);
			assertTrue(log.contains("StringIndexOutOfBoundsException"), log);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		assertTrue(uncaught.isEmpty(), uncaught.toString());
	}

	@Test
	void aHubDeliversItsEventOnTheEventThreadAndLogsAFailingListener() throws Exception
	{
		ListenerHub hub = new ListenerHub();
		List<Object> seen = new ArrayList<>();
		hub.addListener((who, event) -> seen.add(EventQueue.isDispatchThread() ? event : "off the event thread"));
		hub.markBusy();
		hub.scheduleNotify("changed");
		EventQueue.invokeAndWait(() -> { });
		assertEquals(List.of("changed"), seen);

		hub.clearListeners();
		hub.addListener((who, event) -> { throw new IllegalArgumentException("listener failed"); });
		hub.markBusy();
		String log = stderrOf(() -> {
			hub.scheduleNotify("again");
			EventQueue.invokeAndWait(() -> { });
			return null;
		});
		assertTrue(log.contains("IllegalArgumentException: listener failed"), log);
	}
}
