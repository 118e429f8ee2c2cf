package seq;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The small dialogs of the workspace and the GUI self-test that its scripts run. */
class SmallDialogsAndSelfTestJobsTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void start() {
		assumeFalse(java.awt.GraphicsEnvironment.isHeadless());
		System.setProperty("user.home", home.toString());
		App.main(new String[0]);
	}

	private static <T> T find(java.awt.Component c, Class<T> type) {
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof java.awt.Container)
			for (java.awt.Component child : ((java.awt.Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null)
					return found;
			}
		return null;
	}

	private static Window waitFor(Class<?> type) throws InterruptedException {
		return waitFor(type, 100);
	}

	private static Window waitFor(Class<?> type, int tries) throws InterruptedException {
		for (int i = 0; i < tries; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return w;
			Thread.sleep(100);
		}
		return fail("no " + type.getSimpleName());
	}

	@Test
	void anInfoDialogShowsAndAKeyHidesItAndThePromptReturnsTheTypedLine() throws Exception {
		Window info = null;
		for (int i = 0; i < 20 && info == null; i++) { // it hides itself when another window (the splash) takes the focus
			SwingUtilities.invokeLater(() -> InfoDialog3.getInstance("text", "title").show());
			try {
				info = waitFor(InfoDialog3.class, 10);
			} catch (AssertionError hidden) {
				// shown again
			}
		}
		assertNotNull(info);
		Window shown = info;
		SwingUtilities.invokeAndWait(() -> shown.getKeyListeners()[0].keyPressed(
				new KeyEvent(shown, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
		assertFalse(shown.isShowing());

		String[] answer = new String[1];
		Thread asking = new Thread(() -> answer[0] = new InputPrompt().askInput());
		asking.start();
		Window prompt = waitFor(JDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			find(prompt, JTextField.class).setText("session-7");
			find(prompt, JButton.class).doClick();
		});
		asking.join(10000);
		assertEquals("session-7", answer[0]);
	}

	@Test
	void aScriptCommandRunsItsCheckThroughTheSelfTestAndPasses() {
		assertNotNull(FileChecker.getInstance(), "the checker that the commands use");
		Item item = new Item("checked", "ACGT");
		assertTrue(FileChecker.getInstance().checkItem(item));
		assertTrue(App.getSession().containsItem(item));
		assertTrue(new SimpleTask(null).run(), "removing the selected items keeps the count");
	}
}
