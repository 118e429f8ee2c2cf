package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ListenerHubTest
{
	@Test
	void aChangedHubNotifiesItsListenersOnceOnTheEventThread() throws Exception
	{
		List<Object> seen = new ArrayList<>();
		ListenerHub hub = new ListenerHub();
		TaskHandler first = (who, event) -> seen.add("first " + event);
		TaskHandler second = (who, event) -> seen.add("second " + event);
		hub.addListener(first);
		hub.addListener(second);
		hub.addListener(second);

		hub.scheduleNotify("unchanged");
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(seen.isEmpty());

		hub.markBusy();
		hub.scheduleNotify("e");
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(2, seen.size());
		assertTrue(seen.contains("first e") && seen.contains("second e"));
		assertFalse(hub.isBusy());

		hub.removeListener(first);
		hub.removeListener(second);
		hub.markBusy();
		hub.scheduleNotify("none");
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(2, seen.size());
	}
}
