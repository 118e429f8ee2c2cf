package seq;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The session store: a session opened in a chosen folder. */
class SessionStoreJobsTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void start() {
		assumeFalse(java.awt.GraphicsEnvironment.isHeadless());
		System.setProperty("user.home", home.toString());
		App.main(new String[0]);
	}

	@Test
	void aSessionOpensInTheChosenFolderWhichIsMadeWhenMissing() {
		File folder = home.resolve("sessions/new").toFile();
		javax.swing.Timer close = new javax.swing.Timer(200, e -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof javax.swing.JDialog && w.isVisible())
					w.dispose(); // the folder chooser of the follow-up load
		});
		close.start();
		try {
			DownloadAction.getInstance().startDownload(folder.getPath(), "stored", null);
		} finally {
			close.stop();
		}
		assertTrue(folder.isDirectory());
		assertEquals("stored", App.getSession().getName());
		assertEquals(new File(folder, "stored").getPath(), App.getSession().getPath());
	}
}
