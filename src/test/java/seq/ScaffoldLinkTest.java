package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ScaffoldLinkTest
{
	private final Item a = new Item("a", "ACGTTGCA".repeat(40));
	private final Item b = new Item("b", "GGATCCTA".repeat(40));

	/** An 80-base read: 40 bases at the end of a, a gap of 10, 30 bases at the start of b. */
	private Overlap spanningRead(String name)
	{
		return new Overlap(new SequenceRead(name, 80, a, 280, false, true),
				new SequenceRead(name, 80, b, -50, false, true));
	}

	@Test
	void aReadAcrossTwoContigsGivesTheGapBetweenThem()
	{
		RouteTable routes = new RouteTable(0);
		routes.add(spanningRead("r"), a, Ticket.of(80));

		Cluster cluster = routes.find(a, false, b, false);
		assertEquals(10, cluster.getGap());
		assertEquals(330, cluster.offset());
		assertArrayEquals("NNNNNNNNNN".getBytes(), cluster.getPayload());
		assertNull(routes.find(a, false, b, true));
	}

	@Test
	void linkedContigsAreJoinedIntoOneScaffold()
	{
		List<Overlap> links = new ArrayList<>();
		links.add(spanningRead("r1"));
		links.add(spanningRead("r2"));
		AlignContext context = new AlignContext(links);
		context.buildIndex();
		context.mapReads();
		Set<Item> contigs = new LinkedHashSet<>(List.of(a, b));

		List<Payload> scaffolds = context.collectMapped(contigs, 0);
		assertEquals(1, scaffolds.size());
		assertEquals(a.getSequence() + "N".repeat(10) + b.getSequence(), new String(scaffolds.get(0).getData()));
	}

	@Test
	void readsOnTheReverseStrandPlaceTheirMatesBeforeTheirContigs()
	{
		// each read on the reverse strand of b (of c): 30 bases at its start, then 40 at the end of a (of b)
		Item c = new Item("c", "TTAGCCAT".repeat(40));
		Overlap fromB = new Overlap(new SequenceRead("r", 80, b, -50, true, true), new SequenceRead("r", 80, a, 280, true, true));
		Overlap fromC = new Overlap(new SequenceRead("s", 80, c, -50, true, true), new SequenceRead("s", 80, b, 280, true, true));
		AlignContext context = new AlignContext(List.of(fromB, fromC));
		context.buildIndex();
		context.mapReads();

		List<Payload> scaffolds = context.collectMapped(new LinkedHashSet<>(List.of(a, b, c)), 0);
		assertEquals(1, scaffolds.size());
		String gap = "N".repeat(10);
		assertEquals(a.getSequence() + gap + b.getSequence() + gap + c.getSequence(), new String(scaffolds.get(0).getData()));
	}

	@Test
	void readsAcrossThreeContigsOnMixedStrandsGiveOneScaffold() throws Exception
	{
		java.util.Random random = new java.util.Random(9);
		StringBuilder genome = new StringBuilder();
		for (int i = 0; i < 1400; i++) {
			genome.append("ACGT".charAt(random.nextInt(4)));
		}
		String g = genome.toString(), c0 = g.substring(0, 400), c1 = g.substring(420, 900), c2 = g.substring(930);
		List<Payload> contigs = List.of(new ByteRecord("c0", DnaUtils.reverseComplement(c0).getBytes()),
				new ByteRecord("c1", DnaUtils.reverseComplement(c1).getBytes()), new ByteRecord("c2", c2.getBytes()));
		List<Payload> reads = new ArrayList<>();
		for (int i = 0; i + 80 <= g.length(); i += 4) {
			String read = g.substring(i, i + 80);
			reads.add(new ByteRecord("r" + i, (i % 8 == 0 ? read : DnaUtils.reverseComplement(read)).getBytes()));
		}
		// as the assembly task's filter does: map the reads onto the contigs, then scaffold the linked contigs
		SequenceIndex2 index = new SequenceIndex2(contigs, 21);
		AlignContext context = new AlignContext(new Assembler(2).assemble(reads, index));
		context.buildIndex();
		context.mapReads();

		List<Payload> scaffolds = context.collectMapped(index.getSequences(), 0);
		assertEquals(1, scaffolds.size());
		String scaffold = new String(scaffolds.get(0).getData()), expected = c0 + "N".repeat(20) + c1 + "N".repeat(30) + c2;
		assertTrue(scaffold.equals(expected) || scaffold.equals(DnaUtils.reverseComplement(expected)));
	}
}
