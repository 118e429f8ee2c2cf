package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.undo.AbstractUndoableEdit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AppRuntimeTest
{
	@Test
	void theErrorLogTakesLinesAndRoutedExceptions(@TempDir Path home) throws Exception
	{
		String oldHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		try {
			AppRuntime.initErrorLog("runtimetest", "v1");
			assertTrue(AppRuntime.getLogText().startsWith(home.toString()));
			AppRuntime.printLine("first line");
			AppRuntime.printError(new IllegalStateException("broken state"), "while testing", null);
			AppRuntime.handleException(new IllegalArgumentException("routed"));
			AppRuntime.flushErrorLog();
			String log = new String(Files.readAllBytes(new File(AppRuntime.getLogText()).toPath()),
					StandardCharsets.UTF_8);
			assertTrue(log.contains("first line"), log);
			assertTrue(log.contains("while testing") && log.contains("broken state"), log);
			assertTrue(log.contains("routed"), log);
		} finally {
			// with a display the routed exception is also shown in a dialog: close it
			javax.swing.SwingUtilities.invokeAndWait(() -> { });
			javax.swing.SwingUtilities.invokeAndWait(() -> {
				for (java.awt.Window w : java.awt.Window.getWindows())
					w.dispose();
			});
			System.setProperty("user.home", oldHome);
		}
	}

	@Test
	void theMemoryCushionIsHeldReleasedAndTheRunStateGuardsRecovery()
	{
		AppRuntime.allocateChunks();
		AppRuntime.allocateReserve();
		AppRuntime.releaseChunks();
		AppRuntime.releaseChunk();
		AppRuntime.allocateChunks();
		assertFalse(AppRuntime.isRecovering());
		AppRuntime.setRunState(999);
		assertTrue(AppRuntime.isRecovering());
		assertTrue(AppRuntime.hasState(999));
		AppRuntime.resetAfterOutOfMemory();
		assertFalse(AppRuntime.isRecovering());
		AppRuntime.freeReserve();
	}

	@Test
	void editsCanBeUndoneUnlessUndoIsSwitchedOff()
	{
		AppRuntime.undoManager = new ToggleableUndoManager();
		assertFalse(AppRuntime.canUndo());
		AppRuntime.disableUndo();
		AppRuntime.addEdit(new AbstractUndoableEdit());
		assertFalse(AppRuntime.canUndo());
		AppRuntime.enableUndo();
		AppRuntime.addEdit(new AbstractUndoableEdit());
		assertTrue(AppRuntime.canUndo());
		assertFalse(AppRuntime.canRedo());
		AppRuntime.clearUndoHistory();
		assertFalse(AppRuntime.canUndo());
	}

	@Test
	void withoutAKeyTheProgramIsNeitherActivatedNorLicensed()
	{
		assertFalse(AppRuntime.isActivated());
		assertFalse(AppRuntime.isLicenseValid());
		assertEquals(77, AppRuntime.getFlagValue());
	}
}
