package seq;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Neighbour joining: the pair to join next is the one of least Q = (n-2)d(i,j) - total(i) - total(j). */
class WeightedPairListTest {

	private static CandidateIndex distances() {
		CandidateIndex d = new CandidateIndex();
		d.add(new ZoneRule("a", "b", 5));
		d.add(new ZoneRule("a", "c", 9));
		d.add(new ZoneRule("a", "d", 9));
		d.add(new ZoneRule("b", "c", 10));
		d.add(new ZoneRule("b", "d", 10));
		d.add(new ZoneRule("c", "d", 8));
		return d;
	}

	@Test
	void findsThePairOfLeastQ() {
		ZoneRule best = new WeightedPairList().findBest(distances(), "c");
		assertEquals("c", best.getPrimaryList());
		assertEquals("d", best.getSecondaryList());
		assertEquals(2 * 8 - 27 - 27, best.getWeight(), 1e-9);
		assertNull(new WeightedPairList().findBest(distances(), "e"));
	}

	@Test
	void twoClustersKeepTheirDistance() {
		CandidateIndex d = new CandidateIndex();
		d.add(new ZoneRule("{a,b}", "c", 4));
		assertEquals(4, new WeightedPairList().findBest(d, "c").getWeight(), 1e-9);
	}
}
