package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandWriterTest
{
	@Test
	void aSavedFileReplacesTheOldOneOnlyOnCommit(@TempDir Path dir) throws Exception
	{
		Path file = dir.resolve("app.properties");
		Files.writeString(file, "old=1\n");
		PropertyWriter writer = new PropertyWriter(dir.toString(), "app.properties");
		writer.writeProperty(" heap ", " 512m ");
		assertEquals("old=1\n", Files.readString(file));
		writer.commit();
		assertEquals("heap=512m" + System.lineSeparator(), Files.readString(file));
	}
}
