package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import keyserver.SecretCodec;

class StartupLogTest
{
	@TempDir
	Path dir;

	private static String decrypt(File file) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = new CipherInputStream(new FileInputStream(file),
				SecretCodec.createKeyedCipher(Cipher.DECRYPT_MODE, 1066))) {
			in.transferTo(out);
		}
		return out.toString();
	}

	@Test
	void outputLogIsWrittenThroughTheCipher() throws IOException
	{
		LogFileWriter log = new LogFileWriter(dir + File.separator, "out", ".log", true);
		log.writeHeader("server start");
		log.println("listening");
		log.close();

		File file = new File(log.getFilePath());
		String plain = decrypt(file);
		assertTrue(plain.contains("server start") && plain.contains("listening"), plain);
		assertFalse(new String(Files.readAllBytes(file.toPath())).contains("listening"));
	}

	@Test
	void oversizedOutputLogIsRenamedToABackup() throws IOException
	{
		File encrypted = dir.resolve("out.log").toFile();
		Files.write(encrypted.toPath(), new byte[LogFileWriter.MAX_LOG_SIZE + 1]);
		new LogFileWriter(dir + File.separator, "out", ".log", true).close();
		assertTrue(encrypted.length() < LogFileWriter.MAX_LOG_SIZE);
		assertEquals(LogFileWriter.MAX_LOG_SIZE + 1, dir.resolve("out").toFile().length());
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
