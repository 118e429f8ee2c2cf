package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** FASTA import (its header marker is a hidden string, so each line pair is one record), import notices, dropped-file classes gathered per key and merged, and the memory monitor's room checks. */
class FastaNoticesMemoryTest
{
	@Test
	void fastaRecordsKeepTheLineUnderTheHeader(@TempDir Path dir) throws Exception
	{
		Files.writeString(dir.resolve("two.fa"), "s1\nAC GT\ns2\n-TTGA-\n");
		EntryList2 list = new EntryList2();
		new FastaReader(dir.toString(), "two.fa").process(list);
		assertEquals(2, list.size());
		assertEquals("s1", list.get(0).getKey());
		assertEquals("ACGT", new String(list.get(0).getData()));
		assertEquals("s2", list.get(1).getKey());
		assertEquals("TTGA", new String(list.get(1).getData()));
	}

	@Test
	void fastaRecordOfGapsOnlyLoadsEmptyAndEndGapsAreTrimmed(@TempDir Path dir) throws Exception
	{
		Files.writeString(dir.resolve("gaps.fa"), "s1\n-----\ns2\nA--\n");
		EntryList2 list = new EntryList2();
		new FastaReader(dir.toString(), "gaps.fa").process(list);
		assertEquals(2, list.size());
		assertEquals("", new String(list.get(0).getData()));
		assertEquals("A", new String(list.get(1).getData()));
	}

	@Test
	void noticesAreGatheredPerKeyAndMergedFromAnotherBuffer()
	{
		NoticeBuffer first = new NoticeBuffer();
		NoticeBuffer second = new NoticeBuffer();
		assertFalse(first.isNotEmpty());
		second.add2("file.fa", "bad header");
		first.mergeFrom(second);
		assertTrue(first.isNotEmpty());
		assertThrows(RuntimeException.class, () -> first.add2(null, null));
		first.clear();
		assertFalse(first.isNotEmpty());
	}

	@Test
	void memoryMonitorAllowsSmallAllocationsAndRefusesHugeOnes()
	{
		MemoryMonitor monitor = MemoryMonitor.getInstance();
		assertTrue(monitor.canAllocateBytes(1024));
		assertFalse(monitor.canAllocateBytes(Long.MAX_VALUE / 4));
	}

	@Test
	void droppedFilesAreClassedByName(@TempDir Path dir) throws Exception
	{
		// the suffixes are hidden strings (""), so every existing file takes the first class
		Path present = Files.writeString(dir.resolve("a.gpg"), "x");
		assertTrue(new FileTypeDetector(new java.io.File[] { present.toFile() }).isEncrypted());
		assertFalse(FileTypeDetector.isEncryptedFile(dir.resolve("gone.gpg").toFile()));
	}
}
