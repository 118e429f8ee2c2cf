package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.nio.file.Path;
import java.util.Random;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Heterozygous indel detection, trace warping with peak alignment, trace-based correction, C/G conversion scoring and re-placing by stored range. */
class IndelWarpAndCorrectionJobsTest
{
	@TempDir
	static Path home;

	@BeforeAll
	static void start()
	{
		System.setProperty("user.home", home.toString());
		App.main(new String[0]);
	}

	private static String bases(int n)
	{
		Random random = new Random(3);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++)
			b.append("ACGT".charAt(random.nextInt(4)));
		return b.toString();
	}

	/** A read whose peaks are 10 samples apart; from mixFrom on each column also shows the base 3 further on, at lower quality. */
	private static Item3 traced(String bases, int shift, int mixFrom)
	{
		int n = bases.length();
		Item3 read = new Item3();
		read.insertText(0, bases);
		int[] peaks = new int[n];
		byte[] q = new byte[n];
		short[][] ch = new short[4][n * 10 + 20];
		for (int i = 0; i < n; i++) {
			peaks[i] = i * 10 + 5 + shift;
			q[i] = (byte) (i >= mixFrom ? 12 : 40);
			for (int d = -3; d <= 3; d++) {
				ch["ACGT".indexOf(bases.charAt(i))][peaks[i] + d] = (short) (1000 - 200 * Math.abs(d));
				if (i >= mixFrom && i + 3 < n)
					ch["ACGT".indexOf(bases.charAt(i + 3))][peaks[i] + d] = (short) (800 - 200 * Math.abs(d));
			}
		}
		read.setPeaks(peaks);
		read.setQualities(q);
		read.setCurves(new CurveNode(ch[0], ch[1], ch[2], ch[3]));
		return read;
	}

	@Test
	void indelIsFoundWhereTheTraceTurnsDoublePeaked()
	{
		DnaSegmenter segmenter = new DnaSegmenter();
		segmenter.setSequence(traced(bases(300), 0, 150));
		// the repeat tokens are hidden: no repeat is seen, and the search ends
		assertEquals(1, segmenter.analyze());
		int at = segmenter.getBestPosition();
		assertTrue(at >= 140 && at <= 160, "at " + at);
	}

	@Test
	void theSearchedRangeEndsWhereTheGoodQualityEnds()
	{
		DnaSegmenter segmenter = new DnaSegmenter();
		segmenter.setSequence(traced(bases(300), 0, 150));
		segmenter.analyze();
		// good quality ends at 150; a position counts while one of the 25 bases before it is good
		assertEquals(174, segmenter.getEnd());
	}

	@Test
	void peakIndexPairsOverlappingPeaks()
	{
		String bases = bases(200);
		NucleosomePredictor peaks = new NucleosomePredictor();
		assertEquals(0, peaks.predict(traced(bases, 0, 999).getCurves()).countHits(3));
		assertTrue(peaks.predict(traced(bases, 0, 100).getCurves()).countHits(3) > 0);
	}

	@Test
	void warpingResamplesTheReferenceTraceOntoTheReadsPeaks()
	{
		String bases = bases(200);
		Item3 read = traced(bases, 0, 999);
		CurveNode curve = read.getCurves(), reference = traced(bases, 6, 999).getCurves();
		curve.setLeft(reference); // the trace to warp, handed in by the caller
		new CurveRenderer(read);
		// left and right share one hidden key: the warped curve takes the reference's place
		CurveNode warped = curve.getRight();
		assertNotSame(reference, warped);
		short[] own = curve.buildSnapshot().getAScores(), got = warped.buildSnapshot().getAScores();
		for (int i = 0; i < bases.length(); i++)
			if (bases.charAt(i) == 'A')
				assertEquals(own[i * 10 + 5], got[i * 10 + 5], 100, "peak " + i);
	}

	@Test
	void correctionRunNotesItsSummaryOnTheContig()
	{
		String bases = bases(60);
		Document2 contig = new Document2();
		contig.insertText(0, bases);
		Item3 read = traced(bases.substring(0, 10) + (bases.charAt(10) == 'T' ? 'A' : 'T') + bases.substring(11), 0, 999);
		contig.addChild(read);
		String before = read.getBases();
		CaseAdjuster run = new CaseAdjuster(new Document2[] { contig });
		assertFalse(run.isCancelled());
		// the read's own clear trace backs its differing base: it is kept, noted at that column alone, and the run notes its summary
		assertEquals(before, read.getBases());
		assertEquals(1, read.getEvents().count());
		assertEquals(10, read.getEvents().first().getStart());
		assertEquals(10, read.getEvents().first().getEnd());
		assertEquals(1, contig.getEvents().count());
		assertTrue(contig.getEvents().first() instanceof LabeledRecord);
	}

	@Test
	void correctionRunGoesOverTheContigsColumnsAndNotesALeftOutReadWhereItDiffers()
	{
		String bases = bases(60);
		Document2 contig = new Document2();
		contig.insertText(0, bases);
		Item read = new Item("r", bases.substring(0, 10) + (bases.charAt(10) == 'T' ? 'A' : 'T') + bases.substring(11));
		read.setEnabled(false); // no base calls: its bases are compared with the contig's at each of the contig's columns
		contig.addChild(read);
		new CaseAdjuster(new Document2[] { contig });
		// the note goes on the read (the contig's column note and summary share a hidden name: the summary takes its place)
		assertTrue(read.getEvents().filterOverlapping(10, 10).count() > 0);
	}

	@Test
	void correctionRunNotesALeftOutTracedReadOnlyWhereItDiffers()
	{
		String bases = bases(60);
		Document2 contig = new Document2();
		contig.insertText(0, bases);
		Item3 read = traced(bases.substring(0, 10) + (bases.charAt(10) == 'T' ? 'A' : 'T') + bases.substring(11), 0, 999);
		read.setEnabled(false); // its bases, not its calls, are compared with the contig's
		contig.addChild(read);
		new CaseAdjuster(new Document2[] { contig });
		// the keep-original setting is off by default: the columns where the read agrees get no note
		assertEquals(1, read.getEvents().count());
		assertEquals(10, read.getEvents().first().getStart());
		assertEquals(10, read.getEvents().first().getEnd());
	}

	@Test
	void correctionRunOverTheSessionListsTheNotedContigs() throws Exception
	{
		String bases = bases(60);
		Document2 contig = new Document2();
		contig.insertText(0, bases);
		Item3 read = traced(bases, 0, 999);
		contig.addChild(read);
		App.getSession().addDocument(contig);
		App.getSession().setItems(new Item[] { contig, read }, false);
		ReportTask task = new ReportTask();
		task.start();
		task.join(10000);
		assertFalse(task.isAlive());
		javax.swing.SwingUtilities.invokeAndWait(() -> {
		}); // the panel is added on the event thread
		boolean listed = false;
		for (AbstractDetailPanel panel : App.getWorkspace().getFrames())
			listed |= panel instanceof TitledDataPanel && ((TitledDataPanel) panel).accepts(contig);
		assertTrue(listed, "the noted contigs open in a titled table panel");
		assertTrue(contig.getEvents().first() instanceof LabeledRecord); // CaseAdjuster's summary
	}

	@Test
	void conversionScoringAnnotatesEachScarceBaseColumnOfTheReads()
	{
		String bases = bases(120);
		Document2 contig = new Document2();
		contig.insertText(0, bases);
		contig.addChild(traced(bases, 0, 999)); // the session's item for the contig (its first): not scored
		contig.addChild(traced(bases, 0, 999));
		assertTrue(contig.isValid());
		GcAnalyzer analyzer = new GcAnalyzer();
		int hits = analyzer.analyze(new Document2[] { contig });
		// the scarcer of C and G is scored at each of its columns past the first 400 trace samples (base 40 on)
		char scarce = bases.replaceAll("[^G]", "").length() < bases.replaceAll("[^C]", "").length() ? 'G' : 'C';
		assertEquals(bases.substring(40).replaceAll("[^" + scarce + "]", "").length(), hits);
		assertEquals(hits, contig.getEvents().count());
		assertFalse(analyzer.isAborted() || analyzer.hasWarnings());
	}

	@Test
	void replacingReadsWithoutAStoredRangeAsksToReimportAndStopsOnNo() throws Exception
	{
		java.util.List<Window> before = java.util.Arrays.asList(Window.getWindows());
		Thread task = new Thread(() -> new SequenceLayoutTask(new Item[] { new Item("r1", "ACGTACGTAC") }).run());
		task.start();
		java.awt.Dialog asked = null;
		for (int i = 0; i < 200 && asked == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof java.awt.Dialog && ((java.awt.Dialog) w).isModal() && w.isShowing() && !before.contains(w))
					asked = (java.awt.Dialog) w; // OptionDialog's modal window
		}
		assertNotNull(asked, "the re-import question");
		asked.dispose();
		task.join(10000);
		assertFalse(task.isAlive());
	}
}
