package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HistogramTest
{
	@TempDir
	Path dir;

	@Test
	void lengthStatisticsAreExportedByBucket() throws IOException
	{
		List<Payload> contigs = new ArrayList<>();
		for (int length : new int[] { 500, 3000, 100, 2500, 2000 }) {
			String bases = "A".repeat(length);
			contigs.add(new ByteRecord("c" + length, (length == 500 ? "NNNNNNN" + bases.substring(7) : bases).getBytes()));
		}
		Histogram histogram = new Histogram(contigs, 0);
		assertEquals(8100, histogram.getTotalValue());

		File tsv = dir.resolve("lengths.tsv").toFile();
		histogram.export(tsv);
		List<String> rows = Files.readAllLines(tsv.toPath());
		assertEquals(List.of("0\t5\t2500\t3000\t7\t8100", "200\t4\t2500\t3000\t7\t8000",
				"1000\t3\t2500\t3000\t0\t7500", "10000\t0\t0\t3000\t0\t0"), rows.subList(1, rows.size()));
	}
}
