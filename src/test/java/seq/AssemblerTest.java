package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

class AssemblerTest
{
	private static final String GENOME = randomBases(400, 7);

	private static String randomBases(int length, long seed)
	{
		Random random = new Random(seed);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append("ACGT".charAt(random.nextInt(4)));
		}
		return sb.toString();
	}

	/** Reads of 80 bases every 4 bases, every other one from the other strand. */
	private static List<Payload> reads()
	{
		List<Payload> reads = new ArrayList<>();
		for (int i = 0; i + 80 <= GENOME.length(); i += 4) {
			String read = GENOME.substring(i, i + 80);
			reads.add(new ByteRecord("r" + i, (i % 8 == 0 ? read : DnaUtils.reverseComplement(read)).getBytes()));
		}
		return reads;
	}

	@Test
	void readsAssembleIntoTheirGenomeAndMapBackOntoIt() throws Exception
	{
		List<Payload> reads = reads();
		Assembler assembler = new Assembler(21, 1, reads, 2);
		List<Payload> contigs = assembler.run(100);

		assertEquals(1, contigs.size());
		String contig = new String(contigs.get(0).getData());
		// the k-mers of the first and last 4 bases lie in one read only, too few to be trusted
		String trusted = GENOME.substring(4, GENOME.length() - 4);
		assertTrue(contig.equals(trusted) || contig.equals(DnaUtils.reverseComplement(trusted)), contig);

		SequenceIndex2 index = assembler.toRecords();
		Collection<Overlap> links = assembler.assemble(reads, index);
		assertFalse(links.isEmpty());
		for (Overlap link : links) {
			assertSame(index.getSequences().iterator().next(), link.first.getParent());
		}
	}

	@Test
	void contigsThatMeetAtARepeatAreIndexedWithoutSharingAKmer() throws Exception
	{
		// a 50-base repeat ends the contigs at both of its copies
		String repeat = randomBases(50, 77);
		String genome = randomBases(300, 1) + repeat + randomBases(300, 2) + repeat + randomBases(300, 3);
		List<Payload> reads = new ArrayList<>();
		for (int i = 0; i + 80 <= genome.length(); i += 2) {
			reads.add(new ByteRecord("r" + i, genome.substring(i, i + 80).getBytes()));
		}
		Assembler assembler = new Assembler(21, 1, reads, 2);
		assertTrue(assembler.run(30).size() > 1);
		assertEquals(assembler.size(), assembler.toRecords().getSequences().size());
	}

	@Test
	void gapLongerThanTheKmerIsRefused()
	{
		assertThrows(RuntimeException.class, () -> new Assembler(21, 22, reads(), 1));
	}

	@Test
	void collapsingTheLinksOfAKmerThatHasNoneRemovesNoneAndMarksItCollapsed()
	{
		Kmer lone = new Kmer("ACGTA".getBytes());
		assertEquals(0, lone.collapseEdges());
		assertTrue(lone.isCollapsed());
	}
}
