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
}
