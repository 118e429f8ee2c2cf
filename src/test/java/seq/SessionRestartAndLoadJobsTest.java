package seq;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The File menu's session jobs (under Xvfb): the restart shows a fresh session view; the update check loads the session when none is open. */
class SessionRestartAndLoadJobsTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void start() {
		assumeFalse(java.awt.GraphicsEnvironment.isHeadless());
		System.setProperty("user.home", home.toString());
		App.main(new String[0]);
	}

	@Test
	void theRestartPutsAFreshSessionViewInFront() throws Exception {
		ColumnSettings before = App.getKeyInfo();
		SwingUtilities.invokeAndWait(() -> LoginAction.getInstance()
				.actionPerformed(new ActionEvent(App.getMainFrame(), ActionEvent.ACTION_PERFORMED, "")));
		for (int i = 0; i < 50 && LoginAction.getInstance().isStarting(); i++)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> { });
		assertNotSame(before, App.getKeyInfo());
		assertSame(App.getKeyInfo(), App.getCurrentItem());
	}

	@Test
	void theLoaderGetsPastItsHiddenPropertyAndLoadsTheSession() throws Exception {
		App.getSession().close();
		SwingUtilities.invokeAndWait(() -> UpdateCheckAction.getInstance()
				.actionPerformed(new ActionEvent(App.getMainFrame(), ActionEvent.ACTION_PERFORMED, "")));
		for (int i = 0; i < 100 && !LoaderThread.isCompleted(); i++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing())
						w.dispose();
			});
		}
		assertTrue(LoaderThread.isCompleted(), "the loader ran to its end");
	}
}
