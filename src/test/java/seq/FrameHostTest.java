package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class FrameHostTest
{
	@Test
	void desktopEventsReachTheScanListener()
	{
		List<String> events = new ArrayList<>();
		ScanListener listener = new ScanListener()
		{
			public void onStarted() { events.add("started"); }
			public void onFilesFound(List<File> files) { events.add("files"); }
			public void onPaused() { events.add("paused"); }
			public void onCompleted() { events.add("completed"); }
			public void onCancelled() { events.add("cancelled"); }
		};
		for (InvocationHandler handler : new InvocationHandler[] { new StartHandler(listener), new PauseHandler(listener),
				new CompleteHandler(listener), new DoneHandler(listener) })
			((Runnable) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Runnable.class }, handler)).run();

		assertEquals(List.of("started", "paused", "completed", "cancelled"), events);
		FrameHost.installListeners(listener);
		assertEquals(4, events.size());
	}
}
