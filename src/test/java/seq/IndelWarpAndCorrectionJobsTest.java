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
	void peakIndexPairsOverlappingPeaksAndWarpingRefusesAPoorFit()
	{
		String bases = bases(200);
		NucleosomePredictor peaks = new NucleosomePredictor();
		assertEquals(0, peaks.predict(traced(bases, 0, 999).getCurves()).countHits(3));
		assertTrue(peaks.predict(traced(bases, 0, 100).getCurves()).countHits(3) > 0);
		CurveNode read = traced(bases, 0, 999).getCurves(), reference = traced(bases, 4, 999).getCurves();
		// window by window model fit (CurveRenderer's step): these bare peak trains score 0.59, above the 0.36 allowed
		assertThrows(DataException.class, () -> peaks.predict(read).buildSeries(4, peaks.predict(reference), read.getCount()));
	}

	@Test
	void correctionRunNotesItsSummaryOnTheContig()
	{
		String bases = bases(60);
		Block contig = new Block();
		contig.insertText(0, bases);
		Item3 read = traced(bases.substring(0, 10) + (bases.charAt(10) == 'T' ? 'A' : 'T') + bases.substring(11), 0, 999);
		contig.addChild(read);
		String before = read.getBases();
		CaseAdjuster run = new CaseAdjuster(new Document2[] { contig });
		assertFalse(run.isCancelled());
		// the read's own clear trace backs its differing base: it is kept, and the run notes its summary
		assertEquals(before, read.getBases());
		assertEquals(1, contig.getEvents().count());
		assertTrue(contig.getEvents().first() instanceof LabeledRecord);
	}

	@Test
	void conversionScoringGoesOverAValidBlock()
	{
		String bases = bases(120);
		Block contig = new Block();
		contig.insertText(0, bases);
		contig.addChild(traced(bases, 0, 999));
		assertTrue(contig.isValid());
		GcAnalyzer analyzer = new GcAnalyzer();
		assertEquals(0, analyzer.analyze(new Document2[] { contig }));
		assertFalse(analyzer.isAborted() || analyzer.hasWarnings());
		assertEquals(0, contig.getEvents().count());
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
