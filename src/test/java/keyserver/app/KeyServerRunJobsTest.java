package keyserver.app;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import keyserver.DatabaseManager;
import keyserver.EncryptedSettings;
import keyserver.KeyOptionsPanel;
import keyserver.LicenseKey;
import keyserver.PeerStats;
import keyserver.ReportPanel;
import keyserver.SessionContext;

import seq.NtpTimestamp;
import seq.SecondMenuFifthAction;

/**
 * The key server's run, stop and window jobs: each test starts the server in a child JVM (its start, as main runs it)
 * and there runs one job through it; the child's exit code tells how the job went.
 */
class KeyServerRunJobsTest
{
	@TempDir
	Path home;

	private Process launch(boolean headless, List<String> extra, String mainClass, String... args) throws Exception
	{
		List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
				"--add-exports", "java.base/sun.reflect.generics.reflectiveObjects=ALL-UNNAMED",
				"-Djava.awt.headless=" + headless, "-Duser.home=" + home));
		cmd.addAll(extra);
		cmd.addAll(List.of("-cp", AlignerKeyserverTest.classPath(), mainClass));
		cmd.addAll(List.of(args));
		return new ProcessBuilder(cmd).directory(home.toFile()).redirectErrorStream(true)
			.redirectOutput(new File(home.toFile(), "out.txt")).start();
	}

	// runs one job of the started server in a child JVM and returns its exit code
	private int runJob(boolean headless, String job) throws Exception
	{
		if (!headless)
		{
			assumeTrue(System.getenv("DISPLAY") != null, "no display");
		}
		return exitCode(launch(headless, List.of(), Driver.class.getName(), job));
	}

	private static int exitCode(Process p) throws Exception
	{
		try
		{
			assertTrue(p.waitFor(85, TimeUnit.SECONDS), "the child did not end");
			return p.exitValue();
		}
		finally
		{
			p.destroyForcibly();
		}
	}

	private String output()
	{
		try
		{
			return Files.readString(home.resolve("out.txt"));
		}
		catch (java.io.IOException e)
		{
			return e.toString();
		}
	}

	@Test
	void theHeadlessServerKeepsAliveUntilItIsStopped() throws Exception
	{
		assertEquals(0, runJob(true, "stop"), this::output);
	}

	@Test
	void aForcedShutdownHaltsTheServer() throws Exception
	{
		// forceShutdown's HaltThread halts the JVM (status -1) 5 s later; nothing else ends the child
		assertEquals(255, runJob(true, "force"), this::output);
	}

	@Test
	void theSignalHandlerShutsTheWindowedServerDownAndExits() throws Exception
	{
		// the OS signal names are hidden, so no signal reaches the handler: its own step is run here
		assertEquals(0, runJob(false, "signal"), this::output);
	}

	@Test
	void aDataDirectoryThatCantBeWrittenStopsTheStart() throws Exception
	{
		// the data directory follows user.dir; below a plain file it can be neither made nor written
		File plain = Files.createFile(home.resolve("plain")).toFile();
		Process p = launch(true, List.of("-Duser.dir=" + new File(plain, "data")), AlignerKeyserver.class.getName());
		assertEquals(88, exitCode(p), this::output);
	}

	@Test
	void aSeatIsFreedWhenItsTimeRunsOut() throws Exception
	{
		assertEquals(0, runJob(true, "seat"), this::output);
	}

	@Test
	void theSeatsStoredBeforeAStopAreHeldAgainAfterTheStart() throws Exception
	{
		// the child's data directory is its working directory, so its database is home/db
		DatabaseManager.dbDir = home.resolve("db").toString();
		DatabaseManager.getInstance().saveKey(new LicenseKey(14, 1, 2, System.currentTimeMillis(), 3600000L, 5L,
				"sig", "ref", "Di"));
		DatabaseManager.getInstance().saveKey(new LicenseKey(15, 1, 2, 0L, 1000L, 5L, "sig", "ref", "Ed")); // ran out
		DatabaseManager.close();
		assertEquals(0, runJob(true, "reload"), this::output);
	}

	@Test
	void theStartsClockCheckMeetsASkewedTimeServerAndStopsTheServerAMinuteLater() throws Exception
	{
		// a time server on this machine (the hidden server names are "", which is this machine) that is 3 h ahead
		DatagramSocket server;
		try
		{
			server = new DatagramSocket(123, InetAddress.getLoopbackAddress());
		}
		catch (Exception e)
		{
			assumeTrue(false, "UDP port 123 on loopback can't be bound here");
			return;
		}
		Thread answer = new Thread(() -> {
			try (server)
			{
				DatagramPacket request = new DatagramPacket(new byte[48], 48);
				server.receive(request);
				byte[] reply = new byte[48];
				reply[0] = 0x1C;
				System.arraycopy(request.getData(), 40, reply, 24, 8);
				byte[] now = new NtpTimestamp(new Date(System.currentTimeMillis() + 3 * 3600000L)).getBytes();
				System.arraycopy(now, 0, reply, 32, 8);
				System.arraycopy(now, 0, reply, 40, 8);
				server.send(new DatagramPacket(reply, 48, request.getSocketAddress()));
			}
			catch (Exception e)
			{
			}
		});
		answer.start();
		Process p = launch(true, List.of(), AlignerKeyserver.class.getName());
		assertEquals(22, exitCode(p), this::output);
	}

	@Test
	void anUnsignedBuildIsShutDownSoonAfterItsFirstUser() throws Exception
	{
		// the usage log's record checks the jar's signer; unsigned, a timer stops the server 10-40 s later
		assertEquals(667 & 0xFF, runJob(true, "signer"), this::output); // exit 667, as the OS keeps it
	}

	@Test
	void aMissingInstallationStopsTheStart() throws Exception
	{
		// the data file that the install check looks for has a hidden name: it is the home folder itself, which the
		// start's logs create where they can; below a plain file they can't
		File plain = Files.createFile(home.resolve("plain")).toFile();
		Process p = launch(true, List.of("-Duser.home=" + new File(plain, "home")), AlignerKeyserver.class.getName());
		assertEquals(123, exitCode(p), this::output);
	}

	@Test
	void aFatalErrorEndsTheRunWithItsExitCode() throws Exception
	{
		// the crash report's command (hidden, no OS recognised) fails; the exit still follows
		assertEquals(66, runJob(true, "fatal"), this::output);
	}

	@Test
	void theTabsShowTheSeatsAndClearTheUsageLog() throws Exception
	{
		assertEquals(0, runJob(false, "tabs"), this::output);
	}

	@Test
	void secretSettingsFailWithoutTheHiddenCipher() throws Exception
	{
		assertEquals(0, runJob(true, "secret"), this::output);
	}

	@Test
	void anAddressOptionIsAppliedAndAnEditReverted() throws Exception
	{
		assertEquals(0, runJob(false, "apply"), this::output);
	}

	@Test
	void theWindowIsRefreshedEvery15Seconds() throws Exception
	{
		assertEquals(0, runJob(false, "refresh"), this::output);
	}

	@Test
	void aViewMenuEntryShowsItsSection() throws Exception
	{
		assertEquals(0, runJob(false, "menu"), this::output);
	}

	/** The child's main: starts the key server as its main does, runs one job, exits 0 when the job did its work. */
	static class Driver
	{
		public static void main(String[] args) throws Throwable
		{
			Thread start = new Thread(() -> AlignerKeyserver.main(new String[0]), "start");
			start.start();
			// the start is over when the windowed start returns, or the headless one waits in its keep-alive loop
			for (int i = 0; i < 600 && start.isAlive() && !keepsAlive(start); i++)
			{
				Thread.sleep(100);
			}
			try
			{
				run(args[0], start);
			}
			catch (Throwable t)
			{
				t.printStackTrace();
				Runtime.getRuntime().halt(1);
			}
			Runtime.getRuntime().halt(0);
		}

		private static boolean keepsAlive(Thread start)
		{
			for (StackTraceElement e : start.getStackTrace())
			{
				if (e.getMethodName().equals("waitUntilStopped"))
				{
					return true;
				}
			}
			return false;
		}

		private static void run(String job, Thread start) throws Throwable
		{
			switch (job)
			{
			case "stop":
				assertTrue(keepsAlive(start));
				AlignerKeyserver.stop();
				start.join(5000);
				assertFalse(start.isAlive());
				break;
			case "force":
				AlignerKeyserver.forceShutdown();
				Thread.sleep(30000);
				Runtime.getRuntime().halt(1);
				break;
			case "signal":
				new ExitHandler().onSignal();
				Runtime.getRuntime().halt(1);
				break;
			case "seat":
				// a seat issued 5 min ago (the grace time) for 1.5 s
				LicenseKey key = new LicenseKey(11, 1, 2, System.currentTimeMillis() - 300000L, 1500L, 5L,
						"sig", "ref", "Ann");
				PeerStats seats = PeerStats.getInstance();
				seats.add(new SessionContext(key, null));
				assertEquals(1, seats.size());
				assertEquals("Ann", seats.buildTable()[1][0]);
				for (int i = 0; i < 100 && seats.size() > 0; i++)
				{
					Thread.sleep(100);
				}
				assertEquals(0, seats.size());
				break;
			case "reload":
				assertEquals(1, PeerStats.getInstance().size());
				assertEquals("Di", PeerStats.getInstance().buildTable()[1][0]);
				break;
			case "signer":
				new keyserver.ProfileInfo(new Date(), "ann", "bench", "127.0.0.1", "id-1");
				Thread.sleep(60000);
				Runtime.getRuntime().halt(1);
				break;
			case "fatal":
				seq.AppRuntime.handleException(new seq.GenericAppException());
				break;
			case "tabs":
				PeerStats.getInstance().add(new SessionContext(new LicenseKey(12, 1, 2, System.currentTimeMillis(),
						3600000L, 5L, "sig", "ref", "Bo"), null));
				keyserver.RecordRegistry.getInstance().addEntry(new keyserver.ProfileInfo(new Date(), "ann", "bench",
						"127.0.0.1", "id-1"));
				SwingUtilities.invokeAndWait(() -> {
					Container table = AlignerKeyserver.getWindow().findPanelByClass(keyserver.TablePanel.class);
					assertEquals(1, ((javax.swing.JTable) find(table, javax.swing.JTable.class, 0)).getRowCount());
					Container usage = AlignerKeyserver.getWindow().findPanelByClass(ReportPanel.class);
					javax.swing.JTable log = (javax.swing.JTable) find(usage, javax.swing.JTable.class, 0);
					assertEquals(1, log.getRowCount());
					((AbstractButton) find(usage, JButton.class, 'C')).doClick();
					assertEquals(0, log.getRowCount());
				});
				break;
			case "secret":
				EncryptedSettings settings = AlignerKeyserver.getDataStore2();
				assertThrows(RuntimeException.class, () -> settings.setSecretString("host", "example"));
				assertEquals("default", settings.getSecretString("host", "default"));
				break;
			case "apply":
				SwingUtilities.invokeAndWait(Driver::applyAndRevert);
				break;
			case "menu":
				SwingUtilities.invokeAndWait(() -> {
					Component report = AlignerKeyserver.getWindow().findPanelByClass(ReportPanel.class);
					assertFalse(report.isVisible());
					SecondMenuFifthAction.getInstance().actionPerformed(null);
					assertTrue(report.isVisible());
				});
				break;
			case "refresh":
				// the window refresher (every 15 s) redraws the status panel, which drops a subtitle set since
				keyserver.StatusPanel status = AlignerKeyserver.getWindow().getCentralPanel();
				SwingUtilities.invokeAndWait(() -> status.setSubtitle("note"));
				JLabel subtitle = null;
				for (Component c : all(status))
				{
					if (c instanceof JLabel && "note".equals(((JLabel) c).getText()))
					{
						subtitle = (JLabel) c;
					}
				}
				for (int i = 0; i < 200 && "note".equals(subtitle.getText()); i++)
				{
					Thread.sleep(100);
				}
				assertEquals("", subtitle.getText());
				break;
			default:
				fail(job);
			}
		}

		private static void applyAndRevert()
		{
			KeyOptionsPanel panel = (KeyOptionsPanel) AlignerKeyserver.getWindow().findPanelByClass(KeyOptionsPanel.class);
			AbstractButton all = (AbstractButton) find(panel, JRadioButton.class, 'A');
			AbstractButton listed = (AbstractButton) find(panel, JRadioButton.class, 'L');
			AbstractButton apply = (AbstractButton) find(panel, JButton.class, 'A');
			AbstractButton revert = (AbstractButton) find(panel, JButton.class, 'U');
			assertFalse(apply.isEnabled());
			listed.doClick();
			assertTrue(apply.isEnabled());
			apply.doClick();
			assertFalse(apply.isEnabled());
			assertFalse(AlignerKeyserver.getDataStore2().getBoolean("", true));

			all.doClick();
			revert.doClick();
			assertTrue(listed.isSelected());
			assertFalse(revert.isEnabled());

			// a range typed without Enter enables them too
			Container ranges = (Container) find(panel, keyserver.KeyListPanel.class, 0);
			((AbstractButton) ranges.getComponent(1)).doClick(); // Add: a new row
			List<Component> fields = all(ranges).stream().filter(javax.swing.JTextField.class::isInstance).toList();
			fields.forEach(f -> ((javax.swing.JTextField) f).setText("1"));
			apply.doClick();
			assertFalse(apply.isEnabled());
			((javax.swing.JTextField) fields.get(0)).setText("2");
			assertTrue(apply.isEnabled());
		}

		private static List<Component> all(Container root)
		{
			List<Component> found = new ArrayList<>();
			for (Component c : root.getComponents())
			{
				found.add(c);
				if (c instanceof Container)
				{
					found.addAll(all((Container) c));
				}
			}
			return found;
		}

		// the first component of a type (with that mnemonic, for buttons; 0 for any)
		private static Component find(Container root, Class<?> type, int mnemonic)
		{
			for (Component c : all(root))
			{
				if (type.isInstance(c) && (mnemonic == 0 || ((AbstractButton) c).getMnemonic() == mnemonic))
				{
					return c;
				}
			}
			throw new AssertionError(type.getSimpleName() + " " + (char) mnemonic);
		}
	}
}
