package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The trial-licence store, the version parser, the page id list, the code generator, the process probe, the session re-check and the one-line input dialog. */
class TrialStoreVersionAndInputJobsTest {

	@Test
	void aFreshTrialStoreStartsATrialThatHasNotRunOut(@TempDir Path home) {
		String oldHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		try {
			LicenseManager store = new LicenseManager("trial-key");
			assertFalse(store.isTrialExpired());
		} finally {
			System.setProperty("user.home", oldHome);
		}
	}

	@Test
	void withItsDelimiterHiddenAVersionStringIsNotParsed() {
		// the hidden delimiter leaves "2.1.0" one token, which is no number
		assertThrows(NumberFormatException.class, () -> new Version("2.1.0"));
	}

	@Test
	void withItsRangeMarksHiddenAnIdListIsRefused() {
		assertThrows(MessageException2.class, () -> PageFetcher.expandList("12-15,20"));
		// the page address is hidden too: an id alone is no address to fetch
		assertThrows(java.net.MalformedURLException.class, () -> new PageFetcher().fetch("12"));
	}

	@Test
	void aPageFetchedInTimeCountsAsFetched() throws Exception {
		com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
				new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] page = ">12\nACGT\n".getBytes();
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		try {
			PageFetcher fetcher = new PageFetcher();
			// the address parts are hidden, so the id is the whole address
			String page = "http://" + java.net.InetAddress.getLoopbackAddress().getHostAddress() + ":"
					+ server.getAddress().getPort() + "/12";
			assertEquals(">12\nACGT\n", fetcher.fetch(page).toString());
			assertTrue(fetcher.getFetched());
		} finally {
			server.stop(0);
		}
	}

	@Test
	void withItsKeysHiddenTheCodeGeneratorHasNoStampToScramble() {
		TokenGenerator.advance(10);
		assertThrows(StringIndexOutOfBoundsException.class, () -> TokenGenerator.currentStamp(0));
	}

	@Test
	void theInputDialogTakesItsLineOnlyOnceItIsNotBlank() throws Exception {
		org.junit.jupiter.api.Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
		Thread owner = new Thread(TextInputDialog::new);
		owner.start();
		TextInputDialog dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof TextInputDialog && w.isShowing())
					dialog = (TextInputDialog) w;
		}
		assertNotNull(dialog);
		final TextInputDialog shown = dialog;
		final List<JButton> buttons = new ArrayList<>();
		final JTextField[] field = new JTextField[1];
		SwingUtilities.invokeAndWait(() -> collect(shown.getContentPane(), buttons, field));
		JButton ok = null;
		for (JButton b : buttons)
			if (!b.isEnabled())
				ok = b;
		assertNotNull(ok, "a blank line must leave OK disabled");
		final JButton accept = ok;
		SwingUtilities.invokeAndWait(() -> field[0].setText("  host.example  "));
		assertTrue(accept.isEnabled());
		SwingUtilities.invokeAndWait(accept::doClick);
		owner.join(5000);
		assertFalse(owner.isAlive());
		assertEquals("host.example", shown.getValue());
		assertTrue(shown.isOk());
	}

	@Test
	void withItsCommandHiddenTheProcessProbeMarksTheProbeFailed() {
		SystemInfo.status = 0;
		new KeyFetchThread(new SystemInfo()).run();
		assertEquals(2, SystemInfo.status);
	}

	@Test
	void theSessionRecheckLeavesAKeyThatHasRunOutUnapplied() {
		long now = System.currentTimeMillis();
		keyserver.LicenseKey old = new keyserver.LicenseKey(1, 1, 1, now - 86400000L, 86399000L, 7L, "-", "-", "test");
		Environment.current = new KeyStatsAdapter(old);
		try {
			new SessionLoader().run();
			assertSame(old, Environment.current.getSource());
			assertFalse(Environment.isValid());
		} finally {
			Environment.applyFallback(null, null);
		}
	}

	private static void collect(java.awt.Container c, List<JButton> buttons, JTextField[] field) {
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof JButton)
				buttons.add((JButton) child);
			else if (child instanceof JTextField)
				field[0] = (JTextField) child;
			if (child instanceof java.awt.Container)
				collect((java.awt.Container) child, buttons, field);
		}
	}
}
