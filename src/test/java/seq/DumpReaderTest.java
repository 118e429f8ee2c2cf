package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DumpReaderTest
{
	@Test
	void aProjectIndexListsEachContigWithItsReadsAndTheirFiles(@TempDir Path dir) throws Exception
	{
		Files.writeString(dir.resolve("p.ace"), "AS 1 2\n\nCO C1 4 2 1 U\nACGT\n\nAF r1 U 1\nAF r2 C 2\n\n"
				+ "RD r1 4 0 0\nAC*T\n\nDS CHROMAT_FILE: r1.ab1 PHD_FILE: r1.phd.1 TIME: x\n\nRD r2 2 0 0\nCG\n\n");
		DumpReader reader = new DumpReader(dir.toString(), "p.ace");
		reader.load();
		assertEquals(2, reader.getRecordCount());
		assertEquals(1, reader.getExtraCount());
		SampleBuffer[] reads = reader.getCatalog().getAllNodes();
		assertEquals(2, reads.length);
		assertArrayEquals("AC-T".getBytes(), reads[0].getData());
		assertEquals("r1.ab1", reads[0].getPrimarySource());
		assertEquals("r1.phd.1", reads[0].getSecondarySource());
		assertTrue(reads[1].isFlipped());
		assertEquals("", reads[1].getPrimarySource());
	}

	@Test
	void theContigListTotalsTheLengthsOfItsContigs()
	{
		ItemList3 contigs = new ItemList3();
		TextBlock a = new TextBlock();
		a.setStart(100);
		a.setLength(4);
		TextBlock b = new TextBlock();
		b.setStart(200);
		b.setLength(6);
		contigs.addItem(a);
		contigs.addItem(b);
		assertEquals(10, contigs.totalSize());
	}
}
