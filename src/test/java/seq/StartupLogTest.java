package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartupLogTest
{
	@TempDir
	Path dir;

	@Test
	void outputLogIsWrittenThroughTheCipher()
	{
		// the keyed cipher's name is a hidden string ("" here), so no cipher can be made:
		// the encrypted log refuses to open instead of writing plain text
		assertThrows(RuntimeException.class, () -> new LogFileWriter(dir + File.separator, "out", ".log", true));
		assertEquals(0, dir.resolve("out.log").toFile().length());
	}

	@Test
	void oversizedOutputLogIsRenamedToABackup() throws IOException
	{
		File encrypted = dir.resolve("out.log").toFile();
		Files.write(encrypted.toPath(), new byte[LogFileWriter.MAX_LOG_SIZE + 1]);
		// the rename comes before the cipher is made (which fails, see above)
		assertThrows(RuntimeException.class, () -> new LogFileWriter(dir + File.separator, "out", ".log", true));
		assertTrue(encrypted.length() < LogFileWriter.MAX_LOG_SIZE);
		File[] backups = dir.toFile().listFiles(f -> !f.equals(encrypted));
		assertEquals(1, backups.length);
		assertEquals(LogFileWriter.MAX_LOG_SIZE + 1, backups[0].length());
	}

	@Test
	void oversizedErrorLogKeepsItsTail() throws IOException
	{
		File plain = dir.resolve("err.log").toFile();
		byte[] old = new byte[LogFileWriter.MAX_LOG_SIZE + 10];
		old[old.length - 1] = 'Z';
		Files.write(plain.toPath(), old);
		new PlainLogFileWriter(dir + File.separator, "err", ".log").close();
		assertTrue(plain.length() >= LogFileWriter.MAX_DELETE_SIZE && plain.length() < LogFileWriter.MAX_LOG_SIZE);
		assertTrue(new String(Files.readAllBytes(plain.toPath())).contains("Z"));
	}

	@Test
	void stderrWatcherWritesTheErrorLog() throws IOException
	{
		LogFileWriter log = new PlainLogFileWriter(dir + File.separator, "err", ".log");
		assertTrue(log.getOut() instanceof ErrorReportingPrintStream);
		log.getOut().print("stack trace line");
		log.close();
		assertTrue(Files.readString(dir.resolve("err.log")).contains("stack trace line"));
	}

	@Test
	void hardwareProbeFailsWithoutItsNativeLibrary()
	{
		assertThrows(IOException.class, () -> CidReaderWin.getInstance().getHardwareIds());
		assertThrows(IOException.class, () -> CidReaderWin.getInstance().getTotalPhysicalMemoryKB());
	}
}
