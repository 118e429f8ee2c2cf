package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SiteReportTest
{
	static SeqEntry enzyme(String name, String site, int cut)
	{
		NamedCount top = new NamedCount(site, cut);
		return new SeqEntry(name, top, top, "", true, (short) 0);
	}

	@Test
	void sitesAreFoundAndCutIntoFragments() throws Exception
	{
		NamedItemList enzymes = DefaultNameList.getInstance().filterByNames(new String[] { "EcoRI" });
		byte[] seq = "AAGAATTCAAAAGAATTCAA".getBytes();
		TypedKeyMap sites = new SiteFinder().findSites(seq, seq, '-', enzymes, true);
		RangeSet3 cuts = sites.getEntry("EcoRI");
		assertEquals(2, cuts.size());
		assertEquals(3, cuts.iteratorFor(false).next());
		Vector<Integer> lengths = cuts.buildRanges(false, seq.length).getDurations(true);
		assertEquals(java.util.Arrays.asList(3, 7, 10), lengths);
	}

	@Test
	void anUncutCircularTrackIsOneFragmentOfItsWholeLength() throws Exception
	{
		NamedItemList enzymes = DefaultNameList.getInstance().filterByNames(new String[] { "EcoRI" });
		byte[] seq = "AAAACCCCGGGGTTTT".getBytes();
		RangeSet3 cuts = new SiteFinder().findSites(seq, new byte[0], '-', enzymes, false).getEntry("EcoRI");
		assertEquals(java.util.Arrays.asList(16), cuts.buildRanges(false, seq.length).getDurations(false));
	}

	static void useConfigAndEcoRI() throws Exception
	{
		if (AppRuntime.getConfig() == null) {
			java.lang.reflect.Field config = AppRuntime.class.getDeclaredField("config");
			config.setAccessible(true);
			config.set(null, new Preferences2());
		}
		Settings.setExtraValues(new String[] { "EcoRI" });
	}

	@Test
	void theReportMapsTheCutsOfEveryEnzymeOnOnePanel() throws Exception
	{
		useConfigAndEcoRI();
		Item item = new Item("s1", "AAGAATTCAAAAGAATTCAA");
		NamedItemList enzymes = DefaultNameList.getInstance().filterByNames(new String[] { "EcoRI", "BamHI" });
		TypedKeyMap sites = new SiteFinder().findSites(item.getSequence().getBytes(), new byte[0], '-', enzymes, true);
		ReportPreviewPanel report = new ReportPreviewPanel("s1");
		report.showReport(sites, item.getLabel(), 0, 20, item);
		assertTrue(report.textPane.getText().contains("BamHI"));
		// the first depth draws the cuts of every enzyme on one map that its own layout sizes
		assertEquals(1, report.view.components.size());
		SequencePanel map = (SequencePanel) report.view.components.get(0);
		assertEquals(2, map.getMarkers().size());
		report.view.recalc();
		assertTrue(map.getPreferredSize().height > 20);
	}

	@Test
	void theSingleMapReportOfNoEnzymesAddsNoMap() throws Exception
	{
		useConfigAndEcoRI();
		DisplayOptions options = (DisplayOptions) App.getSettings().getDisplayOptions();
		int level = options.getLevel();
		options.setLevel(3);
		ReportPreviewPanel report = new ReportPreviewPanel("s1");
		try {
			report.showReport(new TypedKeyMap(), "s1", 0, 20, new Item("s1", "AAGAATTCAA"));
		} finally {
			options.setLevel(level);
		}
		assertEquals(0, report.view.components.size());
	}

	@Test
	void filterKeepsTheChosenSiteLengthsOrTheProfile()
	{
		NamedItemList all = new NamedItemList();
		all.add(enzyme("TaqI", "TCGA", 1));
		all.add(enzyme("EcoRI", "GAATTC", 1));
		FilterSettings settings = new FilterSettings();
		settings.setShowHidden(false);
		ItemFilter filter = new ItemFilter();
		filter.setSettings(settings);
		assertEquals(1, filter.filter(all).size());
		assertEquals("EcoRI", ((SeqEntry) filter.filter(all).get(0)).getName());
		settings.setNegated(false);
		settings.setWholeWord(true);
		settings.setNames(new String[] { "TaqI" });
		assertEquals("TaqI", ((SeqEntry) filter.filter(all).get(0)).getName());
	}

	@Test
	void profilesAreReadAsNameAndContentLines(@TempDir File dir) throws Exception
	{
		File file = new File(dir, "profiles");
		Files.write(file.toPath(), "\ncommon\nEcoRI, BamHI\n".getBytes());
		PropertyList list = PropertyList.getInstance();
		list.read(file);
		assertArrayEquals(new String[] { "EcoRI", "BamHI" }, list.getValues("common"));
		list.setValue("common", "TaqI");
		assertArrayEquals(new String[] { "TaqI" }, list.getValues("common"));
		assertEquals(0, list.getValues("none").length);
	}

	@Test
	void everyNthFilterKeepsTheFirstAndEveryStepAfter()
	{
		EveryNthFilter filter = new EveryNthFilter(3);
		boolean[] kept = new boolean[7];
		for (int i = 0; i < kept.length; i++)
			kept[i] = filter.accepts(new SampleBuffer());
		assertArrayEquals(new boolean[] { true, false, false, true, false, false, true }, kept);
	}
}
