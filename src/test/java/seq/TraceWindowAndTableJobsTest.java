package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Polygon;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JSlider;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The trace window of a contig, its base pad, mode menu and printing, the alignment table's cell renderer and clipped trace curves. */
class TraceWindowAndTableJobsTest
{
	@TempDir
	static Path home;

	@BeforeAll
	static void start()
	{
		System.setProperty("user.home", home.toString());
		App.main(new String[0]);
	}

	private static Document2 contig(Item3 read)
	{
		Document2 contig = new Document2();
		read.insertText(0, "AC-T");
		read.setOffset(2);
		contig.addChild(read);
		return contig;
	}

	private static Item3 tracedRead()
	{
		Item3 read = new Item3();
		short[] a = new short[40], c = new short[40], g = new short[40], t = new short[40];
		for (int i = 0; i < 40; i++)
			a[i] = (short) (i * 10);
		read.setCurves(new CurveNode(a, c, g, t));
		read.setValues(new int[] { 5, 15, 25, 35 });
		return read;
	}

	@Test
	void readDroppedOnTheTraceWindowGetsItsRowAndIsSelected()
	{
		Item3 read = tracedRead();
		PlaylistPanel window = new PlaylistPanel(contig(read));
		assertEquals(1.0, window.getController().getScale(), "the control bar's default scale");
		window.dropTrackAt(read);
		assertTrue(window.getController().getItems().contains(read));
		window.enqueueTrack(read);
		assertTrue(window.getController().isSelected(read));
	}

	/** Reads of one contig in the session, each traced. */
	private static Item3[] sessionReads(int n)
	{
		Item3[] reads = new Item3[n];
		Document2 contig = contig(reads[0] = tracedRead());
		contig.setName("contig1");
		for (int i = 1; i < n; i++) {
			(reads[i] = tracedRead()).insertText(0, "ACGT");
			contig.addChild(reads[i]);
		}
		App.getSession().insertItems(new Item[] { contig }, false);
		return reads;
	}

	/** The toolbar's trace-window entry on the reads chosen in the session; returns their contig's trace window. */
	private static PlaylistPanel openTraces(Item... reads) throws Exception
	{
		App.getDocumentSet().setSelection(new java.util.Vector<Item>(java.util.List.of(reads)), false);
		SwingUtilities.invokeAndWait(() -> SelectionProcessor.getInstance().actionPerformed(null));
		SwingUtilities.invokeAndWait(() -> {}); // the frame is added later
		return (PlaylistPanel) App.getWorkspace().findFrame(2, App.getSession().getParentFolder(reads[0]));
	}

	/** Reads of a contig open in one trace window: chosen together, or later alone. */
	@Test
	void tracedReadsOfAContigOpenInOneTraceWindow() throws Exception
	{
		Item3[] reads = sessionReads(3);
		int before = App.getWorkspace().getFramesByType(2).length;
		PlaylistPanel window = openTraces(reads[0], reads[1]);
		openTraces(reads[2]);
		assertEquals(before + 1, App.getWorkspace().getFramesByType(2).length);
		for (Item read : reads)
			assertTrue(window.getController().getItems().contains(read));
	}

	/** With the contig's view open and the queue limit below the reads chosen, the window fills its limit with distinct reads. */
	@Test
	void queueLimitIsFilledWithDistinctReads() throws Exception
	{
		Item3[] reads = sessionReads(5);
		reads[0].setOffset(0); // every read covers the contig's caret
		SwingUtilities.invokeAndWait(() -> App.getWorkspace().createView(1, App.getSession().getParentFolder(reads[0])));
		SwingUtilities.invokeAndWait(() -> { }); // the view's frame is added later
		ThemeSettings settings = App.getThemeSettings();
		settings.setShowGrid(true);
		settings.setZoomLevel(4);
		try {
			assertEquals(4, openTraces(reads).getController().getItems().size());
		} finally {
			settings.setShowGrid(false);
			settings.setZoomLevel(100);
		}
	}

	/** Reads of two contigs chosen in the order d1, e1, d2 open one trace window a contig. */
	@Test
	void interleavedReadsOfTwoContigsOpenOneTraceWindowAContig() throws Exception
	{
		Item3[] d = sessionReads(2), e = sessionReads(1);
		int before = App.getWorkspace().getFramesByType(2).length;
		PlaylistPanel window = openTraces(d[0], e[0], d[1]);
		assertEquals(before + 2, App.getWorkspace().getFramesByType(2).length);
		for (Item read : d)
			assertTrue(window.getController().getItems().contains(read));
	}

	/** A print or a preview ends by releasing its pages: the rows stay. */
	@Test
	void rowsStayAfterAPrintOrPreview() throws Exception
	{
		Item3[] reads = sessionReads(1);
		PlaylistPanel window = openTraces(reads);
		window.releaseAdapter();
		assertTrue(window.getController().getItems().contains(reads[0]));
	}

	/** A mode choice redraws the rows (their curves warped where a read has a reference curve). */
	@Test
	void modeChoiceRedrawsReadsWithoutAReferenceCurve() throws Exception
	{
		Item3[] reads = sessionReads(1);
		PlaybackController traces = openTraces(reads).getController();
		ModeMenu menu = new ModeMenu(traces);
		((JMenuItem) menu.getComponent(menu.getComponentCount() - 1)).getAction().actionPerformed(null);
		java.util.Vector<TracePanel> rows = new java.util.Vector<>(java.util.List.of(traces.rowFor(reads[0])));
		assertDoesNotThrow(() -> new RepaintTask(traces, rows).run()); // as the choice runs it on its own thread
	}

	/** The whole-read print draws each row's curves at the row height of the display options. */
	@Test
	void wholeReadPrintDrawsTheCurves() throws Exception
	{
		Item3[] reads = sessionReads(1);
		short[] ramp = reads[0].getCurves().buildSnapshot().getAScores();
		short[] none = new short[ramp.length];
		reads[0].setCurves(new CurveNode(none, none, ramp, none));
		reads[0].setName("read1"); // the page title
		PlaybackController traces = openTraces(reads).getController();
		PrintSettings settings = new PrintSettings();
		settings.setFlagB(true);
		traces.apply(settings);
		Pageable pages = traces.createPageable(new PageFormat());
		BufferedImage image = new BufferedImage(700, 900, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D paper = image.createGraphics();
		paper.setColor(java.awt.Color.WHITE);
		paper.fillRect(0, 0, 700, 900);
		pages.getPrintable(0).print(paper, pages.getPageFormat(0), 0);
		int curveRows = 0, g = App.getThemeSettings().getSelectionColor().getRGB(); // the G curve
		for (int y = 0; y < 900; y++)
			for (int x = 0; x < 700; x++)
				if (image.getRGB(x, y) == g) {
					curveRows++;
					break;
				}
		assertTrue(curveRows > 10, curveRows + " rows");
	}

	@Test
	void clickOnTheBasePadTogglesOneCurveAndShiftClickShowsItAlone()
	{
		Item3 read = tracedRead();
		PlaylistPanel window = new PlaylistPanel(contig(read));
		window.dropTrackAt(read);
		TracePanel trace = window.getController().rowFor(read);
		BaseClickListener pad = new BaseClickListener(trace);
		JLabel source = new JLabel();
		pad.mouseClicked(new MouseEvent(source, MouseEvent.MOUSE_CLICKED, 0, 0, 3, 3, 1, false));
		assertFalse(trace.showLines);
		assertTrue(trace.showNotes);
		pad.mouseClicked(new MouseEvent(source, MouseEvent.MOUSE_CLICKED, 0, InputEvent.SHIFT_DOWN_MASK, 12, 3, 1, false));
		assertTrue(trace.showNotes);
		assertFalse(trace.showGrid || trace.showVelocity || trace.showLines);
	}

	@Test
	void modeMenuItemSetsTheTraceListsDisplayMode()
	{
		PlaylistPanel window = new PlaylistPanel(contig(tracedRead()));
		PlaybackController traces = window.getController();
		assertNotEquals(2, traces.mode);
		ModeMenu menu = new ModeMenu(traces);
		JMenuItem last = (JMenuItem) menu.getComponent(menu.getComponentCount() - 1);
		last.getAction().actionPerformed(null);
		assertEquals(2, traces.mode);
		ModeMenu again = new ModeMenu(traces);
		assertTrue(((JMenuItem) again.getComponent(again.getComponentCount() - 1)).isSelected(), "the mode is shown checked");
	}

	@Test
	void scaleSliderRescalesTheTracesAndIsRemembered()
	{
		PlaylistPanel window = new PlaylistPanel(contig(tracedRead()));
		PlaybackController traces = window.getController();
		JSlider slider = null;
		for (Component c : traces.levelModel.getComponents())
			if (c instanceof JSlider)
				slider = (JSlider) c;
		slider.setValue(21);
		assertEquals(6.0, traces.getScale());
		assertEquals(21, App.getSettings().getVolumeSetting());
		slider.setValue(11);
	}

	@Test
	void gapCellIsRenderedBlankInTheGapColours()
	{
		ColumnTable table = new ColumnTable(contig(new Item3()), new JScrollPane());
		table.build();
		Component cell = table.getCellRenderer(0, 5).getTableCellRendererComponent(table, null, false, false, 0, 5);
		assertEquals(ColumnTable.gapBackground, cell.getBackground());
		assertEquals(" ", ((JLabel) cell).getText());
	}

	@Test
	void curveIsClippedToTheSamplesItHas()
	{
		Polygon curve = new ClippedPolygon(new int[] { 0, 1, 2, 3, 4, 5 }, new int[] { 7, 8, 9 }, 0, 1, 5, 10);
		assertEquals(3, curve.npoints);
		assertEquals(8, curve.ypoints[1]);
	}
}
