package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IconLoaderTest
{
	@TempDir
	Path dir;

	@Test
	void deleteFileDeletesAndFailsOnAFolderWithContent() throws Exception
	{
		File file = dir.resolve("a.txt").toFile();
		file.createNewFile();
		IconLoader.deleteFile(file);
		assertFalse(file.exists());
		IconLoader.deleteFile(file);

		File folder = dir.resolve("sub").toFile();
		folder.mkdir();
		new File(folder, "b.txt").createNewFile();
		assertThrows(IOException.class, () -> IconLoader.deleteFile(folder));
	}

	@Test
	void checkWritableLooksAtTheNearestFolderOfAMissingFile() throws Exception
	{
		IconLoader.checkWritable(dir.resolve("new/deeper/file.db").toFile());

		File plain = dir.resolve("plain.txt").toFile();
		plain.createNewFile();
		assertThrows(IOException.class, () -> IconLoader.checkWritable(new File(plain, "inside.db")));
	}

	@Test
	void pathHelpers() throws Exception
	{
		String folder = dir.toString();
		assertEquals(folder + File.separator, IconLoader.withSeparator(folder));
		assertEquals(folder + File.separator, IconLoader.withSeparator(folder + File.separator));
		assertEquals(dir.toFile().getAbsolutePath() + File.separator, IconLoader.resolvePath(folder));

		File inner = dir.resolve("x.txt").toFile();
		Files.write(inner.toPath(), "123456789".getBytes(StandardCharsets.US_ASCII));
		assertTrue(IconLoader.allUnder(Arrays.asList(inner), dir.toFile()));
		assertFalse(IconLoader.allUnder(Arrays.asList(inner), dir.resolve("sub").toFile()));
		assertEquals(9L, IconLoader.totalSize(Arrays.asList(inner)));
		assertEquals(0xCBF43926L, IconLoader.computeChecksum(inner));
		assertEquals(258, IconLoader.decode(new byte[] { 1, 2 }));
	}
}
