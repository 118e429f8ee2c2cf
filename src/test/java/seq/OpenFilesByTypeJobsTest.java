package seq;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Files chosen for opening go to the handler of their type. */
class OpenFilesByTypeJobsTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void start() {
		assumeFalse(java.awt.GraphicsEnvironment.isHeadless());
		System.setProperty("user.home", home.toString());
		App.main(new String[0]);
	}

	@Test
	void aChosenFileGoesToItsTypesHandlerWhichRemembersItsFolder() throws Exception {
		File dir = Files.createDirectory(home.resolve("chosen")).toFile();
		File fasta = Files.writeString(dir.toPath().resolve("typed.fasta"), ">typed\nACGTAC\n").toFile();
		FileTypeDetector detector = new FileTypeDetector(new File[] { fasta });
		assertTrue(detector.checkConsistency());
		// with the type markers hidden, a plain file reads as encrypted: it goes to the reveal handler
		assertTrue(detector.isEncrypted());
		FileOperationsAction.getInstance().processFiles(detector, new File[] { fasta });
		assertEquals(dir.getPath(), FileOperationsAction.getInstance().getLastDirectory());
	}

	@Test
	void anArchiveImportThatEndsWellRefreshesTheSessionsFolders() throws Exception {
		Path dir = Files.createDirectory(home.resolve("archive"));
		Files.writeString(dir.resolve("kept.fa"), ">kept\nACGTAC\n");
		boolean[] refreshed = new boolean[1];
		App.getSession().addDocument(new Document2() {
			@Override
			public void refresh() {
				refreshed[0] = true;
			}
		});
		new KeyServerThread(dir.toString(), "kept.fa", null).run();
		assertNotNull(App.getSession().findItem("kept.fa"));
		assertTrue(refreshed[0]);
	}
}
