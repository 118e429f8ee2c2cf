package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.nio.file.Path;
import java.security.Permission;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** How the runtime ends the program: exit codes of routed errors, the quit menu and the licence refresh daemon; the menu licence gate. */
class ExitCodesAndMenuGatingTest {

	/** Thrown instead of leaving the JVM. */
	static final class ExitCalled extends RuntimeException {
		final int code;
		ExitCalled(int code) {
			this.code = code;
		}
	}

	@SuppressWarnings("removal")
	static int exitCodeOf(Runnable job) {
		SecurityManager old = System.getSecurityManager();
		final int[] code = { -1 };
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				if (code[0] < 0)
					code[0] = status;
				throw new ExitCalled(status);
			}
		});
		try {
			job.run();
		} catch (ExitCalled e) {
			// the job ended the program here
		} finally {
			System.setSecurityManager(old);
		}
		return code[0];
	}

	@TempDir
	static Path home;

	@BeforeAll
	static void start() {
		if (!GraphicsEnvironment.isHeadless()) {
			System.setProperty("user.home", home.toString());
			App.main(new String[0]);
		}
	}

	/** A menu action that asks for the given licence level. */
	static final class GatedAction extends MenuAction {
		private final int level;

		GatedAction(int level) {
			super(ActionType.quitKey);
			this.level = level;
		}

		@Override
		protected int getLevel() {
			return level;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
		}
	}

	@AfterEach
	void closeWindows() throws Exception {
		SwingUtilities.invokeAndWait(() -> { });
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	@Test
	void routedApplicationErrorsEndTheProgramWithTheirOwnCodes() {
		assertEquals(77, exitCodeOf(() -> AppRuntime.handleException(new InitException("bad data"))));
		assertEquals(99, exitCodeOf(() -> AppRuntime.handleException(new ResourceException("ran out"))));
		assertEquals(55, exitCodeOf(() -> AppRuntime.handleAppException(new AppException("other") { })));
	}

	@Test
	void quitEndsTheProgramWithCodeZero() {
		assertEquals(0, exitCodeOf(() -> QuitAction.getInstance().actionPerformed(null)));
	}

	@Test
	void withoutAKeyOnlyMenuActionsOfTheFreeLevelMayRun() throws Exception {
		org.junit.jupiter.api.Assumptions.assumeTrue(App.getSession() != null);
		new GatedAction(0).checkState();
		assertThrows(CodedException2.class, () -> new GatedAction(1).checkState());
		assertThrows(CodedException2.class, () -> new GatedAction(-397).checkState());
	}

	@Test
	void theRefreshDaemonEndsTheProgramOnceTheKeyHasRunOut() {
		long now = System.currentTimeMillis();
		Environment.current = new KeyStatsAdapter(
				new keyserver.LicenseKey(1, 1, 1, now - 86400000L, 86399000L, 7L, "-", "-", "test"));
		try {
			assertEquals(99, exitCodeOf(() -> new RetryThread(null).run()));
			assertTrue(Environment.hasFailed());
		} finally {
			Environment.applyFallback(null, null);
		}
	}
}
