package seq;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The workspace's frames of its views, and the scan of the directories for entries. */
class FramesAndConfigScanJobsTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void start() {
		assumeFalse(java.awt.GraphicsEnvironment.isHeadless());
		System.setProperty("user.home", home.toString());
		App.main(new String[0]);
	}

	@Test
	void aViewGetsAFrameThatComesToTheFrontAndGoesWhenRemoved() throws Exception {
		WorkspaceDesktop desktop = App.getWorkspace();
		SwingUtilities.invokeAndWait(() -> { });
		int before = desktop.getFrameCount();
		DataPanel view = new DataPanel(new Document2[] { new Document2() });
		desktop.addFrameLater(view);
		SwingUtilities.invokeAndWait(() -> desktop.setCurrentFrame(view));
		assertEquals(before + 1, desktop.getFrameCount());
		assertSame(view, desktop.getCurrentFrame());
		desktop.removeFrameLater(view);
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(before, desktop.getFrameCount());
	}

	@Test
	void theScanTakesEveryFileOfADirectoryWhileTheSuffixIsHidden() throws Exception {
		File dir = Files.createDirectory(home.resolve("entries")).toFile();
		Files.writeString(dir.toPath().resolve("one.cfg"), "1");
		Files.writeString(dir.toPath().resolve("two.txt"), "2");
		java.util.Vector<File> found = ConfigFileLocator.getInstance().gatherFiles(java.util.List.of(dir, new File(dir, "missing")));
		assertEquals(2, found.size());
	}
}
