package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** Undo of a feature list, coded errors, the feature-type registry, position search, translation and base-cell painting. */
class FeatureAndTranslationJobsTest
{
	private static Task feature(Item item, int start, int end)
	{
		Task task = new Task(item);
		task.setStartRaw(start);
		task.setEndRaw(end);
		return task;
	}

	@Test
	void snapshotEditUndoesAndRedoesTheAddedFeature()
	{
		Item item = new Item("s1", "ACGTACGTAC");
		EventList before = (EventList) item.getEvents().clone();
		Task task = feature(item, 2, 5);
		item.getEvents().addItem(task);
		SnapshotEdit edit = new SnapshotEdit(item, before);
		edit.undo();
		assertFalse(item.getEvents().contains(task));
		edit.redo();
		assertTrue(item.getEvents().contains(task));
	}

	@Test
	void codedErrorDescribesItsFeature()
	{
		Item item = new Item("s1", "ACGT");
		Task task = feature(item, 0, 1);
		task.setText("note");
		CodedException error = new CodedException(task, 1, "bad");
		assertEquals("bad", error.getMessage());
		assertTrue(error.getDescription().contains("note"));
	}

	@Test
	void registryKeysAllMapToTheirGroupValues()
	{
		String[] keys = LookupTable.getKeys();
		assertTrue(keys.length > 0);
		for (String value : LookupTable.getDistinctValues())
			assertTrue(LookupTable.findKeys(value).length > 0);
	}

	@Test
	void registryFindsKeysByValueBeforeAnythingElseLoadedIt()
	{
		LookupTable.keys = null; // as at the program's start
		String[] found = LookupTable.findKeys(""); // the values are hidden, so all blank
		assertEquals(LookupTable.getKeys().length, found.length);
	}

	@Test
	void searchPastTheEndOrByAHiddenKeywordFindsNothing()
	{
		Item item = new Item("s1", "ACNTACGTAC");
		Document2 doc = new Document2();
		App.initSettings();
		PatternSearch search = new PatternSearch();
		assertNull(search.findFirst(item, doc, 99, "x"));
		// the category keywords are hidden: "" takes the first branch, over no labels
		assertNull(search.findFirst(item, doc, 0, ""));
		assertNull(search.findLast(item, doc, 9, ""));
	}

	@Test
	void featureSearchFindsTheNextFeatureAtItsIndexes()
	{
		App.initSettings();
		Item item = new Item("s1", "ACGTACGTACGTACGT");
		item.getEvents().addItem(feature(item, 9, 11));
		FormatOptions options = AppRuntime.getConfig().getFormatOptions();
		options.setTrailing(true); // a ticked search category: its keyword is hidden, so it finds features
		DatedRecord hit = new PatternSearch().findFirst(item, new Document2(), 5, "");
		options.setTrailing(false);
		assertEquals("9-11", hit.getItemStart() + "-" + hit.getItemEnd());
	}

	@Test
	void invertedCategoryFilterSkipsTheListedCategory()
	{
		App.initSettings();
		Item item = new Item("s1", "ACGTACGTACGTACGT");
		Task listed = feature(item, 9, 11);
		listed.setCategory("CDS");
		Task other = feature(item, 12, 13);
		other.setCategory("gene");
		item.getEvents().addItem(listed);
		item.getEvents().addItem(other);
		FormatOptions options = AppRuntime.getConfig().getFormatOptions();
		options.setStyle(2);
		options.setArguments(new Object[] { "", "CDS" }); // the invert keyword is hidden: ""
		DatedRecord hit = new PatternSearch().findFirst(item, new Document2(), 5, "");
		options.setStyle(1);
		options.setArguments(null);
		assertEquals("12-13", hit.getItemStart() + "-" + hit.getItemEnd());
	}

	@Test
	void featureSearchOnAReadStartsFromTheReadsPlaceInTheContig()
	{
		App.initSettings();
		Document2 contig = new Document2();
		contig.insertText(0, "ACGTACGTACGTACGT");
		Item3 read = new Item3();
		read.insertText(0, "ACGTACGT");
		read.setOffset(4);
		contig.addChild(read);
		read.getEvents().addItem(feature(read, 2, 3)); // the contig's bases 6-7
		FormatOptions options = AppRuntime.getConfig().getFormatOptions();
		options.setTrailing(true);
		DatedRecord hit = new PatternSearch().findFirst(read, contig, 5, "");
		options.setTrailing(false);
		assertEquals(7, hit.getDocumentStart()); // one-based
	}

	@Test
	void baseCellIsFilledAndItsLetterDrawn()
	{
		App.initSettings();
		Item item = new Item("s1", "ACGT");
		BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, 20, 20);
		CellPainter.drawCell(item, 1, new DisplaySettings(), 'C', App.getSettings(), 0, 0, 0, 1, g, 12, 16,
			false, false, false, true, false);
		boolean painted = false;
		for (int x = 0; x < 12; x++)
			for (int y = 0; y < 16; y++)
				painted |= image.getRGB(x, y) != Color.BLACK.getRGB();
		assertTrue(painted);
	}

	@Test
	void codonsAreTranslatedToCodesThatLineUpWithTheirBases()
	{
		App.initSettings();
		assertEquals("Met ???Ter", new TextWrapper("ATG-AANTAA").wrapDefault());
		assertEquals("  M  K  *", new TextWrapper("ATGAAATAA").wrap(1));
	}

	private static BufferedImage paintCell(Item item, int at)
	{
		BufferedImage image = new BufferedImage(12, 16, BufferedImage.TYPE_INT_RGB);
		CellPainter.drawCell(item, at, new DisplaySettings(), item.charAt(at), App.getSettings(), 0, 2, 0, 14,
			image.getGraphics(), 12, 16, false, false, true, false, true);
		return image;
	}

	@Test
	void translatedCellsFollowTheFrameFromTheSequenceStart()
	{
		App.initSettings();
		ToggleFlagAction2.getInstance().actionPerformed(null); // the toolbar's amino acids in the base cells
		BufferedImage met = paintCell(new Item("s1", "ATGAAA"), 0), longer = paintCell(new Item("s2", "ATGAAAC"), 0);
		ToggleFlagAction2.getInstance().actionPerformed(null);
		for (int x = 0; x < 12; x++)
			for (int y = 0; y < 16; y++)
				assertEquals(met.getRGB(x, y), longer.getRGB(x, y));
	}
}
