package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

class LayoutUtilTest
{
	@Test
	void runAndWaitRunsOnTheEventThreadAndWaits()
	{
		AtomicBoolean onEdt = new AtomicBoolean();
		LayoutUtil.runAndWait(() -> onEdt.set(EventQueue.isDispatchThread()));
		assertTrue(onEdt.get());
		assertThrows(IllegalStateException.class, () -> LayoutUtil.runAndWait(() -> {
			throw new IllegalStateException();
		}));
	}

	@Test
	void aTypedPathIsTidied()
	{
		String expected = "a" + File.separator + "b";
		assertEquals(expected, LayoutUtil.normalizePath(" a/b/ "));
		assertEquals(expected, LayoutUtil.normalizePath("a\\b"));
	}
}
