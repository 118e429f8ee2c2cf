package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TempFileCleanerTest
{
	@TempDir
	Path dir;

	@Test
	void cleanupLeavesFilesThatAreNoStamps() throws Exception
	{
		File foreign = dir.resolve("notes.txt").toFile();
		foreign.createNewFile();
		foreign.setLastModified(0L);

		assertTrue(new TempFileCleaner(dir.toFile()).cleanOlderThan(0L));
		assertTrue(foreign.exists());
	}
}
