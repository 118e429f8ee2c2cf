package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicInteger;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class ItemTest
{
	@Test
	void indexArithmeticSkipsGaps()
	{
		Item item = new Item("s1", "--AC-GT-");
		item.setOffset(10);

		assertEquals(2, item.getFirstIndex());
		assertEquals(6, item.getLastIndex());
		assertEquals(4, item.getGapCount());
		assertEquals(2, item.getUngappedIndex(5));
		assertEquals(5, item.toPosition(2));
		assertEquals(17, item.getEnd());
		assertEquals(13, item.offsetOf(3));
		assertEquals(2, item.adjustLine(12));
		assertEquals(-1, new Item("empty", "---").getFirstIndex());
	}

	@Test
	void editingKeepsBothEndsOfARange()
	{
		Item item = new Item("s1", "ACGTac");
		item.deleteRange(1, 2);
		assertEquals("ATac", item.getBases());
		assertTrue(item.isLowerCase(2));

		item.setSelection(3, 1, false);
		assertEquals(1, item.getSelectionStart());
		assertEquals(3, item.getSelectionEnd());
		assertEquals(1, item.getCaret());
		assertArrayEquals(new int[] { 1, 2, 3 }, item.getSelectedIndices());
		item.clearSelection();
		assertFalse(item.hasSelection());
	}

	@Test
	void changesInsideAnUpdateReachListenersOnce() throws Exception
	{
		Item item = new Item("s1", "ACGT");
		AtomicInteger calls = new AtomicInteger();
		AtomicInteger kind = new AtomicInteger();
		item.addListener((who, event) -> {
			calls.incrementAndGet();
			kind.set(((Event) event).kind);
		});

		item.beginUpdate();
		item.setChar(0, 'T');
		item.setName("renamed");
		assertTrue(item.hasPending());
		item.endUpdate();
		SwingUtilities.invokeAndWait(() -> { });

		assertEquals(1, calls.get());
		assertEquals(3, kind.get()); // the residues changed, though the name changed last
		assertFalse(item.hasPending());
	}

	@Test
	void documentMovesChildrenBetweenFolders()
	{
		Document2 top = new Document2();
		top.setName("top");
		Document2 sub = new Document2();
		sub.setName("sub");
		Item item = new Item("s1", "ACGT");
		item.setOffset(5);

		top.addChild(sub);
		sub.addChild(item);
		assertTrue(top.contains(item));
		assertEquals("top/sub", sub.getPath());
		assertEquals("sub/s1", item.getDisplayName());
		assertEquals(1, sub.getItemsInRange(6, 20).size());
		assertEquals(0, sub.getItemsInRange(9, 20).size());

		top.addChild(item);
		assertEquals(0, sub.getChildCount());
		assertSame(top, item.getFolder());
	}

	@Test
	void pageNumbersAndDisplayLabelsFollowTheResidues()
	{
		Item item = new Item("r", "AC-T");
		assertEquals(1, item.getPageNumber(0));
		assertEquals(2, item.pageAt(2));

		LabelSet labels = item.getLabelSet();
		assertEquals(4, labels.size());
		assertEquals('-', item.settingsAt(2).getGlyph());
		labels.getLabel(1).setSelected(true);
		assertTrue(item.blockStateAt(1));
		assertFalse(item.blockStateAt(0));

		LabelSet saved = labels.subSet(0, 1);
		item.setLabelSet(saved);
		assertSame(saved, item.getLabelSet());
	}
}
