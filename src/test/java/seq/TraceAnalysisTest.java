package seq;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

class TraceAnalysisTest
{
	@TempDir
	static Path home;

	@BeforeAll
	static void start()
	{
		System.setProperty("user.home", home.toString());
		App.main(new String[0]); // the workspace start: settings and the status reporter
	}

	@Test
	void aColumnWithTwoEqualPeaksIsCalledByItsAmbiguityCode()
	{
		Item item = tracedItem();
		item.locate(0, 0.5f);
		assertEquals('R', Character.toUpperCase(item.charAt(4)));
		assertEquals('C', Character.toUpperCase(item.charAt(5)));
	}

	@Test
	void theSpecialBaseCallerCallsEachPeak()
	{
		TraceBaseCaller caller = new TraceBaseCaller(tracedItem(), 'C');
		caller.buildColumns(); // as GcAnalyzer builds its models
		assertEquals('C', Character.toUpperCase(caller.getColumn(5).getCalledBase()));
		assertEquals('T', Character.toUpperCase(caller.getColumn(7).getCalledBase()));
	}

	@Test
	void conversionScoreIsTheBaseTypesShareOfItsAndItsPartnersPeaks()
	{
		TraceBaseCaller caller = new TraceBaseCaller(tracedItem(), 'C');
		caller.buildColumns(); // as GcAnalyzer builds its models
		GcAnalyzer analyzer = new GcAnalyzer();
		assertEquals(1f, analyzer.fraction(caller.getColumn(2), 'C'), 0.01f); // no T signal
		assertEquals(0.5f, analyzer.fraction(caller.getColumn(6), 'C'), 0.01f); // half converted
		assertEquals(0.5f, analyzer.fraction(caller.getColumn(19), 'C'), 0.01f); // the last peak's window ends in the trace
	}

	private static Item tracedItem()
	{
		String bases = "ACGTACGTACGTACGTACGT";
		int n = bases.length();
		Item item = new Item("read", bases);
		int[] peaks = new int[n];
		short[][] ch = new short[4][n * 10 + 10];
		for (int i = 0; i < n; i++) {
			peaks[i] = i * 10 + 5;
			ch["ACGT".indexOf(bases.charAt(i))][peaks[i]] = 1000;
		}
		ch[2][peaks[4]] = 1000; // column 4 (A) has a G peak as high: R
		ch[3][peaks[6]] = 1000; // column 6 (C) has a T peak as high: Y
		ch[1][peaks[n - 1]] = 1000; // and so has the last (T) a C peak
		item.setPeaks(peaks);
		item.setCurves(new CurveNode(ch[0], ch[1], ch[2], ch[3]));
		return item;
	}

	@Test
	void theGoodRegionIsTheHighQualityMiddle()
	{
		byte[] q = new byte[300];
		for (int i = 0; i < q.length; i++)
			q[i] = (byte) (i >= 100 && i < 200 ? 40 : 5);
		Segment peak = new SegmentSearcher().findPeakSegment(q);
		assertTrue(peak.getStart() >= 90 && peak.getStart() <= 110, "start " + peak.getStart());
		assertTrue(peak.contains(150) && !peak.contains(250), "length " + peak.getLength());
		Segment bounded = new SegmentSearcher().findBoundedSegment(q);
		assertTrue(bounded.contains(150), bounded.getStart() + "+" + bounded.getLength());
	}

	@Test
	void aGoodFirstSampleAndAGoodLastWindowBelongToTheGoodRegion()
	{
		byte[] q = { 40, 9, 40, 40, 40, 40, 40, 40, 40, 40, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5 };
		assertEquals(0, new SegmentSearcher().findPeakSegment(q).getStart());
		byte[] read = new byte[26]; // three junk samples, then good ones: only the window at the end is good
		java.util.Arrays.fill(read, 3, 26, (byte) 40);
		assertEquals(1, new SegmentSearcher().findBoundedSegment(read).getStart());
	}

	@Test
	void qualitiesScaleAsPhredAndConstantOnesAreFlagged()
	{
		assertEquals(0.01, AttenuationTable.tableScale(20), 1e-9);
		assertEquals(1e-15, AttenuationTable.tableScale(150), 1e-20);
		assertEquals(30, AttenuationTable.averageCodes((byte) 20, (byte) 40));
		assertTrue(AttenuationTable.isMonotoneSequence(new byte[] { 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20 }));
		assertFalse(AttenuationTable.isMonotoneSequence(new byte[] { 20, 30, 10, 40 }));
	}

	@Test
	void aMixOfASequenceAndItsShiftedCopyGivesTheShift()
	{
		String s = "ACGTTGCAAGCTTACGGATCCATGCAGTCAGGTACCATGACTGATCGTAGCTAGCATCGATCGGATCCAGT";
		int shift = 5;
		StringBuilder mix = new StringBuilder();
		for (int i = 0; i + shift < s.length(); i++)
			mix.append(iupac(s.charAt(i), s.charAt(i + shift)));
		Selection2 found = new PageLoader().load("mix", mix.toString(), 40);
		assertEquals(shift, found.getValue());
	}

	@Test
	void aMixEndingInGapsSplitsIntoTwoSequencesOfItsFullLength()
	{
		String mix = "ACGTTGCAAGCTTACGGATCCATGCAGTCAGGTACCATGACTGATCG--";
		PageLoader loader = new PageLoader();
		loader.load("mix", mix, 40);
		assertEquals(mix.length(), loader.leftSequence.length());
		assertEquals(mix.length(), loader.rightSequence.length());
	}

	@Test
	void hiddenTagNamesLeaveNoPositionXml()
	{
		Task task = new Task(new Item("s1", "ACGTACGT"));
		assertEquals("", new XmlSerializer().toXml(task));
		// nor are positions read back: the hidden markers find no fragment, and the text stays
		task.setText("note <t><p>3</p></t>");
		EventList events = new EventList();
		events.addTask(task);
		new SampleBuffer().processItems(events);
		assertEquals("note <t><p>3</p></t>", task.getText());
	}

	@Test
	void anAnalysisStepAsksBeforeRunningOnAnUntrimmedRead() throws Exception
	{
		Item read = new Item("untrimmed", "ACGT".repeat(50));
		byte[] q = new byte[200];
		for (int i = 0; i < q.length; i++)
			q[i] = (byte) (i >= 80 && i < 120 ? 40 : 5);
		read.setQualities(q); // 160 of its 200 bases lie outside its good region
		App.getDocumentSet().addItem(read);
		Checks step = ServerStartAction.getInstance(); // a scripted step on the analysis actions' base
		Throwable[] thrown = new Throwable[1];
		java.util.List<java.awt.Window> before = java.util.Arrays.asList(java.awt.Window.getWindows());
		Thread run = new Thread(() -> { try { step.checkEntries(); } catch (Throwable t) { thrown[0] = t; } });
		run.start();
		boolean asked = false; // closed by its window button: not going on stops the run
		for (int i = 0; i < 600 && run.isAlive(); i++) {
			Thread.sleep(50);
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof java.awt.Dialog && w.isShowing() && !before.contains(w)) {
					asked = true; // the untrimmed-reads question (and any notice still coming up before it)
					javax.swing.SwingUtilities.invokeAndWait(() -> w.dispatchEvent(new java.awt.event.WindowEvent(w, java.awt.event.WindowEvent.WINDOW_CLOSING)));
				}
		}
		assertTrue(asked, "the untrimmed-reads question");
		assertTrue(thrown[0] instanceof keyserver.DefaultMessageException, String.valueOf(thrown[0]));
	}

	private static char iupac(char a, char b)
	{
		if (a == b)
			return a;
		String p = "" + (char) Math.min(a, b) + (char) Math.max(a, b);
		return "AG".equals(p) ? 'R' : "CT".equals(p) ? 'Y' : "CG".equals(p) ? 'S' : "AT".equals(p) ? 'W' : "GT".equals(p) ? 'K' : 'M';
	}

	@Test
	void versionTextWithHiddenDelimitersIsRefused()
	{
		assertThrows(RuntimeException.class, () -> new RecordLine("tool 1.2 rev"));
		assertThrows(RuntimeException.class, () -> new RecordLine("tool 1.2-b rev extra"));
	}

	@Test
	void theValidatedReportImportStopsAtItsHiddenSchemaAttribute() throws Exception
	{
		java.io.File xml = home.resolve("report.xml").toFile();
		java.nio.file.Files.write(xml.toPath(), "<report/>".getBytes());
		java.io.File xsd = home.resolve("report.xsd").toFile();
		java.nio.file.Files.write(xsd.toPath(), "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'/>".getBytes());
		// the JAXP attribute name is hidden: the factory refuses ""
		assertThrows(IllegalArgumentException.class, () -> new XmlDocumentParser().parse(xml, xsd));
	}

	@Test
	void aReversedStoredTraceIsReadAsItsReverseComplementWithEachBaseKeepingItsHeight()
	{
		EncodedSequence trace = new EncodedSequence(new short[] {10, 20, 0, 0}, new short[] {0, 0, 30, 0},
				new short[] {0, 0, 0, 40}, new short[4], "AACG".getBytes());
		trace.setReversed(true);
		SignalMatrix snapshot = trace.getSnapshot(); // CGTT
		assertArrayEquals(new short[] {40, 0, 0, 0}, snapshot.getRow('C'));
		assertArrayEquals(new short[] {0, 0, 20, 10}, snapshot.getRow('T'));
	}
}
