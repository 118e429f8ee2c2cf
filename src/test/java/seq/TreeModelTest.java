package seq;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TreeModelTest
{
	@Test
	void aNewickTreeKeepsItsQuotedLabelsAndJoinsClusters() throws Exception
	{
		Sequencer tree = new NewickTreeParser("(('read one':1,b:2):0.5,c:3);").getModel();
		assertEquals(java.util.List.of("read one", "b", "c"), tree.getNames());
		assertEquals(2, tree.getEntries().size());
		SpanLabel root = (SpanLabel) tree.getEntries().lastElement();
		assertEquals("{read one,b}", root.getStartLabel());
		assertEquals(3.0, root.getEndValue());
		assertThrows(ReportException.class, () -> new NewickTreeParser("(a,b"));
	}

	@Test
	void theClosestSequencesAreJoinedFirst() throws Exception
	{
		Item[] items = { new Item("a", "ACGTACGTAA"), new Item("b", "ACGTACGTAC"), new Item("c", "TTTTACGGGG"),
				new Item("d", "CCCCCCCCCC") };
		Sequencer2 tree = new Sequencer2(null, items, 0, 9, false);
		SpanLabel first = (SpanLabel) tree.getEntries().firstElement();
		assertEquals("a", first.getStartLabel());
		assertEquals("b", first.getEndLabel());
		assertEquals(0.05, first.getStartValue(), 1e-9);
		assertEquals("(((a,b),c),d);", tree.toText()); // clusters keep their nesting, as the tree's renderer reads it
		assertEquals(tree.toText(), new NewickTreeParser(tree.toText()).getModel().toText());
	}
}
