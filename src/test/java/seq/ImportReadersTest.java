package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImportReadersTest
{
	@Test
	void aGzippedFileIsDetectedAndReadBackWhole(@TempDir Path dir) throws Exception
	{
		Path file = dir.resolve("reads.txt.gz");
		try (OutputStream out = new GZIPOutputStream(Files.newOutputStream(file))) {
			out.write("ACGTACGT\n".getBytes());
		}
		SequenceFile detected = new SequenceFile(file.toFile());
		assertEquals(1, detected.getCompression());
		try (InputStream in = SequenceFile.openDecompressed(Files.newInputStream(file), file.toString(), 1)) {
			assertEquals("ACGTACGT\n", new String(in.readAllBytes()));
		}
	}

	@Test
	void aBzip2FileIsDetectedAndReadBack(@TempDir Path dir) throws Exception
	{
		Path file = dir.resolve("reads.txt.bz2");
		try (OutputStream out = new org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream(
				Files.newOutputStream(file))) {
			out.write(">r1\nACGT\n".getBytes());
		}
		assertEquals(2, new SequenceFile(file.toFile()).getCompression());
		try (InputStream in = SequenceFile.openDecompressed(Files.newInputStream(file), file.toString(), 2)) {
			assertEquals(">r1\nACGT\n", new String(in.readAllBytes()));
		}
	}

	@Test
	void aPlainFileBecomesOneSequenceNamedAfterTheFile(@TempDir Path dir) throws Exception
	{
		Files.writeString(dir.resolve("plain.txt"), "acgt nn\nTTGA 12\n");
		EntryList2 list = new EntryList2();
		new PlainReader(dir.toString(), "plain.txt").process(list);
		assertEquals(1, list.size());
		assertEquals("plain.txt", list.get(0).getKey());
		assertTrue(new String(list.get(0).getData()).toUpperCase().startsWith("ACGT"));
	}

	@Test
	void aBaseCallFileGivesItsRecordTheQualities(@TempDir Path dir) throws Exception
	{
		Files.writeString(dir.resolve("r1.phd.1"), "BEGIN_SEQUENCE r1\n\nBEGIN_COMMENT\nEND_COMMENT\n"
				+ "BEGIN_DNA\na 20 5\nc 30 17\ng 9 28\nEND_DNA\nEND_SEQUENCE\n");
		SampleBuffer read = new SampleBuffer();
		read.setKey("r1");
		EntryList2 list = new EntryList2();
		list.add(read);
		PacketFactory.newPacket(dir.toString(), "r1.phd.1").process(list);
		assertArrayEquals("ACG".getBytes(), read.getData());
		assertArrayEquals(new byte[] { 20, 30, 9 }, read.getQualities());
	}

	@Test
	void anAssemblyGivesItsContigsAndReadsWithPadsAsGaps(@TempDir Path dir) throws Exception
	{
		Files.writeString(dir.resolve("a.ace"), "AS 1 1\n\nCO Contig1 5 1 1 U\nAC*GT\n\nBQ\n 10 20 30 40\n\n"
				+ "AF r1 U 1\n\nRD r1 5 0 0\nAC*GT\n\nQA 1 5 1 5\n");
		KeyFileParser parser = new KeyFileParser(dir.toString(), "a.ace");
		parser.setVersion(10);
		EntryList2 list = new EntryList2();
		parser.process(list);
		assertEquals(2, list.size());
		assertArrayEquals("AC-GT".getBytes(), list.getByKey("Contig1").getData());
		assertArrayEquals(new byte[] { 10, 20, 0, 30, 40 }, list.getByKey("Contig1").getQualities());
		assertNotNull(list.getByKey("r1"));
	}

	@Test
	void aTextTraceIsChosenByItsFirstBytesAndGivesItsBases(@TempDir Path dir) throws Exception
	{
		Files.writeString(dir.resolve("t.txt"), "ACGT\nTT\n");
		BaseLoader loader = PacketFactory.openStream(dir.toString(), "t.txt");
		assertTrue(loader instanceof TextLoader);
		EntryList2 list = new EntryList2();
		loader.process(list);
		assertArrayEquals("ACGTTT".getBytes(), list.get(0).getData());
		assertNull(PacketFactory.openStream(dir.toString(), "missing.txt"));
	}
}
