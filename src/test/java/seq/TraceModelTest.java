package seq;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TraceModelTest
{
	@Test
	void fourChannelsArePackedAndComeBackUnchanged()
	{
		short[] a = { 0, 5, 120, 900, 30 };
		short[] c = { 7, 7, 7, 8, 9 };
		short[] g = { -3, 400, 2, 0, 1 };
		short[] t = { 1000, 0, 1000, 0, 1000 };
		CurveNode node = new CurveNode(a, c, g, t);
		SignalMatrix back = node.decode();
		assertEquals(5, node.getCount());
		assertArrayEquals(a, back.getAScores());
		assertArrayEquals(c, back.getCScores());
		assertArrayEquals(g, back.getGScores());
		assertArrayEquals(t, back.getTScores());
	}
}
