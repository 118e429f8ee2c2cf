package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.nio.file.Path;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Trace printing, the print preview dialog of the trace window, the profile chart and the Mac window focus follower. */
class TracePrintPreviewChartAndFocusTest
{
	@TempDir
	static Path home;

	@BeforeAll
	static void start()
	{
		System.setProperty("user.home", home.toString());
		App.main(new String[0]);
	}

	private static PlaylistPanel traceWindow()
	{
		return traceWindow(40);
	}

	/** A contig of one traced read of n bases (A/C alternating, peaks 10 samples apart). */
	private static PlaylistPanel traceWindow(int n)
	{
		Item3 read = new Item3();
		short[] a = new short[n * 10], c = new short[n * 10], g = new short[n * 10], t = new short[n * 10];
		int[] peaks = new int[n], numbers = new int[n];
		byte[] q = new byte[n];
		StringBuilder bases = new StringBuilder();
		for (int i = 0; i < n; i++) {
			peaks[i] = i * 10 + 5;
			q[i] = (byte) (10 + i % 40);
			numbers[i] = i + 1;
			(i % 2 == 0 ? a : c)[peaks[i]] = 500;
			bases.append(i % 2 == 0 ? 'A' : 'C');
		}
		read.setName("read1");
		read.setText("read1");
		read.insertText(0, bases.toString());
		read.setCurves(new CurveNode(a, c, g, t));
		read.setPeaks(peaks);
		read.setQualities(q);
		Document2 contig = new Document2();
		contig.setName("contig1");
		contig.insertText(0, read.getBases());
		contig.setValues(numbers); // the consensus numbering
		read.setValues(numbers);
		contig.addChild(read);
		PlaylistPanel window = new PlaylistPanel(contig);
		window.dropTrackAt(read);
		return window;
	}

	private static int printAll(Pageable pages) throws Exception
	{
		BufferedImage image = new BufferedImage(700, 900, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < pages.getNumberOfPages(); i++)
			assertEquals(Printable.PAGE_EXISTS, pages.getPrintable(i).print(image.createGraphics(), pages.getPageFormat(i), i));
		return pages.getNumberOfPages();
	}

	/** The printers measure the shown traces: the window is on screen as in the program. */
	private static JFrame onScreen(PlaylistPanel window)
	{
		JFrame frame = new JFrame();
		frame.getContentPane().add(window);
		frame.setSize(800, 400);
		frame.setVisible(true);
		return frame;
	}

	@Test
	void tracesPrintManyToAPageOrEachReadWholeOnItsOwnPages() throws Exception
	{
		PlaylistPanel window = traceWindow();
		JFrame frame = onScreen(window);
		PlaybackController traces = window.getController();
		PrintSettings settings = new PrintSettings();
		traces.apply(settings);
		assertTrue(printAll(traces.createPageable(new PageFormat())) >= 1);
		settings.setFlagB(true); // whole read
		assertTrue(printAll(traces.createPageable(new PageFormat())) >= 1);
		frame.dispose();
	}

	@Test
	void wholeReadPrintsAllItsSamplesNotOnePerBase() throws Exception
	{
		PlaylistPanel window = traceWindow(2000); // 20000 samples
		JFrame frame = onScreen(window);
		PrintSettings settings = new PrintSettings();
		settings.setFlagB(true);
		window.getController().apply(settings);
		Pageable pages = window.getController().createPageable(new PageFormat());
		SingleChartPrinter last = (SingleChartPrinter) pages.getPrintable(printAll(pages) - 1);
		int rows = last.getRowCount();
		TracePanel trace = last.getChart(rows - 1);
		assertTrue(last.getEnd(trace, last.getStart(trace, rows - 1)) > 19995, "the last row reaches the last peak");
		assertEquals(19999, ChartPrinter.rightBound(trace.getSequence()), "curves are drawn to the read's end");
		frame.dispose();
	}

	@Test
	void printedBasesStandUnderTheirPeaks() throws Exception
	{
		PlaylistPanel window = traceWindow();
		JFrame frame = onScreen(window);
		window.getController().apply(new PrintSettings());
		Pageable pages = window.getController().createPageable(new PageFormat());
		BufferedImage image = new BufferedImage(700, 900, BufferedImage.TYPE_INT_RGB);
		pages.getPrintable(0).print(image.createGraphics(), pages.getPageFormat(0), 0);
		int first = 700, last = -1;
		for (int x = 0; x < 700; x++)
			for (int y = 0; y < 900; y++)
				if (image.getRGB(x, y) == java.awt.Color.BLUE.getRGB()) { // the base cells
					first = Math.min(first, x);
					last = Math.max(last, x);
				}
		assertTrue(last - first > 200, "40 bases 10 samples apart: " + first + ".." + last); // not 40 samples
		frame.dispose();
	}

	@Test
	void aFlaggedReadsNamePrintsInRed() throws Exception
	{
		PlaylistPanel window = traceWindow();
		JFrame frame = onScreen(window);
		window.getController().apply(new PrintSettings());
		Pageable pages = window.getController().createPageable(new PageFormat());
		int plain = redPixels(pages);
		((ChartPrinter) pages.getPrintable(0)).getChart(0).getSequence().setFlag(true);
		assertTrue(redPixels(pages) > plain, "the flagged read's caption");
		frame.dispose();
	}

	private static int redPixels(Pageable pages) throws Exception
	{
		BufferedImage image = new BufferedImage(700, 900, BufferedImage.TYPE_INT_RGB);
		pages.getPrintable(0).print(image.createGraphics(), pages.getPageFormat(0), 0);
		int red = 0;
		for (int x = 0; x < 700; x++)
			for (int y = 0; y < 900; y++)
				if (image.getRGB(x, y) == java.awt.Color.RED.getRGB())
					red++;
		return red;
	}

	@Test
	void previewDialogShowsTheTracePagesAndCancelPrintsNothing() throws Exception
	{
		PlaylistPanel window = traceWindow();
		JFrame frame = onScreen(window);
		window.getController().apply(new PrintSettings());
		window.startPreview();
		PrintPreviewFrame[] shown = new PrintPreviewFrame[1];
		for (int i = 0; i < 200 && shown[0] == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof PrintPreviewFrame && w.isShowing())
					shown[0] = (PrintPreviewFrame) w;
		}
		assertNotNull(shown[0], "the preview dialog");
		assertEquals(window.getController().createPageable(new PageFormat()).getNumberOfPages(), shown[0].previewPane.getPageable().getNumberOfPages());
		SwingUtilities.invokeAndWait(() -> new CancelListener(shown[0], null).actionPerformed(null));
		assertEquals(3, shown[0].getPageCount());
		frame.dispose();
	}

	@Test
	void printInThePreviewDialogKeepsTheChosenPrintOptions() throws Exception
	{
		Settings.setFlagB(false);
		PlaylistPanel window = traceWindow();
		JFrame frame = onScreen(window);
		java.util.List<Window> before = new java.util.ArrayList<>(java.util.Arrays.asList(Window.getWindows()));
		window.startPreview();
		PrintPreviewFrame[] shown = new PrintPreviewFrame[1];
		for (int i = 0; i < 200 && shown[0] == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof PrintPreviewFrame && w.isShowing())
					shown[0] = (PrintPreviewFrame) w;
		}
		before.add(shown[0]);
		SwingUtilities.invokeAndWait(() -> {
			java.util.List<javax.swing.JCheckBox> boxes = new java.util.ArrayList<>();
			for (java.awt.Component c : shown[0].printable.getComponents())
				if (c instanceof javax.swing.JCheckBox)
					boxes.add((javax.swing.JCheckBox) c);
			boxes.get(1).doClick(); // the whole read
			new ApplyListener2(shown[0], null).actionPerformed(null); // Print
		});
		assertTrue(Settings.isFlagB());
		for (int i = 0; i < 40; i++) { // the printer's dialog, if the machine shows one
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof java.awt.Dialog && w.isShowing() && !before.contains(w))
					SwingUtilities.invokeAndWait(w::dispose);
		}
		frame.dispose();
	}

	/** The profile view opens from its command (type 3); closing its frame runs the workspace's close action. */
	@Test
	void profileChartDrawsTheQualitiesAndAClickSelectsThatBase() throws Exception
	{
		PlaylistPanel window = traceWindow();
		Item read = window.getController().getItems().get(0);
		PrimaryModeHandler.getInstance().execute(new Item[] { read });
		AbstractDetailPanel[] open = new AbstractDetailPanel[1];
		for (int i = 0; i < 100 && open[0] == null; i++)
			SwingUtilities.invokeAndWait(() -> open[0] = App.getWorkspace().findFrame(3, read));
		PageMapPanel profile = (PageMapPanel) open[0];
		BufferedImage image = new BufferedImage(440, 120, BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> { // on the event thread, where its frame lays it out
			profile.setSize(440, 120);
			profile.doLayout();
			profile.paint(image.getGraphics());
			int x = profile.plotLeft + profile.pageToX(20) + 2;
			for (java.awt.event.MouseListener l : profile.titleBar.getMouseListeners())
				l.mousePressed(new MouseEvent(profile.titleBar, MouseEvent.MOUSE_PRESSED, 0, 0, x, 50, 1, false));
		});
		boolean drawn = false;
		for (int px = 0; px < 440; px++)
			for (int py = 0; py < 120; py++)
				drawn |= image.getRGB(px, py) == java.awt.Color.BLUE.getRGB(); // the profile's outline
		assertTrue(drawn);
		assertTrue(read.hasSelection());
		Pageable printout = profile.createPageable(new PageFormat()); // fit to the page width
		assertEquals(1, printout.getNumberOfPages());
		assertEquals(Printable.PAGE_EXISTS, printout.getPrintable(0).print(image.createGraphics(), printout.getPageFormat(0), 0));
		javax.swing.JInternalFrame frame = (javax.swing.JInternalFrame) SwingUtilities.getAncestorOfClass(javax.swing.JInternalFrame.class, profile);
		SwingUtilities.invokeAndWait(frame::doDefaultCloseAction);
		SwingUtilities.invokeAndWait(() -> {}); // the frame is removed later
		assertNull(App.getWorkspace().findFrame(3, read));
	}

	@Test
	void aLongSequencePagePrintsItsLastLine() throws Exception
	{
		Item sequence = new Item("s2", "ACGT".repeat(3600) + "A"); // 289 lines of 50
		sequence.setText("s2");
		App.getSession().insertItems(new Item[] { sequence }, false);
		PageViewPanel page = new PageViewPanel(sequence);
		JFrame frame = new JFrame();
		frame.getContentPane().add(page);
		frame.setSize(600, 400);
		frame.setVisible(true);
		int pages = printAll(page.createPageable(new PageFormat()));
		SequenceViewContainer blocks = page.navigator;
		java.lang.reflect.Field view = blocks.getClass().getDeclaredField("view"), usable = blocks.getClass().getDeclaredField("panelWidth"),
				header = blocks.getClass().getDeclaredField("glyphWidth");
		for (java.lang.reflect.Field field : new java.lang.reflect.Field[] { view, usable, header })
			field.setAccessible(true);
		int line = ((SequenceViewPanel) view.get(blocks)).getBlockPixelWidth();
		int linesPerPage = (int) ((double) (usable.getInt(blocks) - header.getInt(blocks)) / line / blocks.getScale()); // as paintBlocks prints
		assertTrue(pages * linesPerPage >= 289, pages + " pages of " + linesPerPage + " lines");
		frame.dispose();
	}

	/** A sequence page prints in scaled blocks; the oligo dialog's panel prints fit to the page width. */
	@Test
	void aSequencePageAndTheOligoDialogPrintTheirPages() throws Exception
	{
		Item sequence = new Item("s1", "ACGTACGTACGTACGTACGT");
		sequence.setText("s1"); // the page title, as a read file gives it
		App.getSession().insertItems(new Item[] { sequence }, false);
		PageViewPanel page = new PageViewPanel(sequence);
		JFrame frame = new JFrame(); // the page is measured as it is shown
		frame.getContentPane().add(page);
		frame.setSize(600, 400);
		frame.setVisible(true);
		assertTrue(printAll(page.createPageable(new PageFormat())) >= 1);
		frame.dispose();
		SequenceDialog[] made = new SequenceDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				made[0] = new SequenceDialog(new java.util.Vector<RecordInfo>(), new Item("template", "ACGTACGTACGT"), "1-12", "");
			} catch (MessageException e) {
				throw new IllegalStateException(e);
			}
		});
		assertTrue(printAll(made[0].mainPanel.createPageable(new PageFormat())) >= 1);
		SwingUtilities.invokeAndWait(made[0]::dispose);
	}

	@Test
	void focusFollowsTheActivatedWorkspaceWindowOnly()
	{
		WindowFocusListener focus = new WindowFocusListener();
		JFrame traces = new JFrame(), other = new JFrame();
		traces.getContentPane().add(traceWindow());
		focus.windowActivated(new WindowEvent(traces, WindowEvent.WINDOW_ACTIVATED));
		assertSame(traces, focus.getWindow());
		focus.windowActivated(new WindowEvent(other, WindowEvent.WINDOW_ACTIVATED)); // holds no detail panel
		assertSame(traces, focus.getWindow());
		focus.windowIconified(new WindowEvent(traces, WindowEvent.WINDOW_ICONIFIED));
		assertTrue(focus.recentlyIconified());
		// closing runs the workspace's close action, which quits the program: not done here
		traces.dispose();
		other.dispose();
	}

	@Test
	void clickOnTheTraceSelectsTheBaseUnderIt() throws Exception
	{
		PlaylistPanel window = traceWindow();
		JFrame frame = onScreen(window);
		Item read = window.getController().getItems().get(0);
		TracePanel trace = window.getController().rowFor(read);
		java.awt.Component canvas = null;
		for (java.awt.Component c : trace.getComponents())
			for (java.awt.event.MouseListener l : c.getMouseListeners())
				if (l instanceof SequenceMouseHandler)
					canvas = c;
		int base = 2;
		int x = trace.toPixels(read.getPeak(base) - trace.offset); // the trace is drawn in samples: the base at its peak
		MouseEvent press = new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, x, 10, 1, false);
		for (java.awt.event.MouseListener l : canvas.getMouseListeners())
			l.mousePressed(press);
		assertEquals(base + "-" + base, read.getSelectionStart() + "-" + read.getSelectionEnd());
		frame.dispose();
	}

	@Test
	void dragAtTheRightEdgeScrollsOnThroughTheWholeTrace() throws Exception
	{
		PlaylistPanel window = traceWindow(2000); // 20000 samples
		JFrame frame = onScreen(window);
		TracePanel trace = window.getController().rowFor(window.getController().getItems().get(0));
		for (java.awt.Component canvas : trace.getComponents())
			for (java.awt.event.MouseListener l : canvas.getMouseListeners())
				if (l instanceof SequenceMouseHandler drag)
					SwingUtilities.invokeAndWait(() -> {
						trace.scrollTo(5000);
						drag.mouseDragged(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, java.awt.event.InputEvent.BUTTON1_MASK,
								trace.getWidth() - 5, 10, 1, false));
					});
		assertTrue(trace.getOffset() > 5000, "scrolled on from 5000 to " + trace.getOffset());
		frame.dispose();
	}

	@Test
	void backgroundRefreshRedrawsTheShownTracesAndDropsTheirSelection()
	{
		PlaylistPanel window = traceWindow();
		JFrame frame = onScreen(window);
		PlaybackController traces = window.getController();
		Item read = traces.getItems().get(0);
		read.setSelection(2, 4);
		java.util.Vector<TracePanel> rows = new java.util.Vector<>();
		rows.add(traces.rowFor(read));
		new RefreshTask2(traces, rows).run(); // as refresh() runs it on its own thread
		assertFalse(read.hasSelection());
		frame.dispose();
	}

	/** A printer for the test: says yes to the print dialog and prints every page onto an image. */
	static class PaperJob extends java.awt.print.PrinterJob
	{
		Pageable pages;
		int printed;

		public void setPrintable(Printable p) {}
		public void setPrintable(Printable p, PageFormat f) {}
		public void setPageable(Pageable p) { pages = p; }
		public boolean printDialog() { return true; }
		public PageFormat pageDialog(PageFormat f) { return f; }
		public PageFormat defaultPage(PageFormat f) { return f; }
		public PageFormat validatePage(PageFormat f) { return f; }
		public void setCopies(int copies) {}
		public int getCopies() { return 1; }
		public String getUserName() { return ""; }
		public void setJobName(String name) {}
		public String getJobName() { return ""; }
		public void cancel() {}
		public boolean isCancelled() { return false; }

		public void print() throws java.awt.print.PrinterException
		{
			BufferedImage image = new BufferedImage(700, 900, BufferedImage.TYPE_INT_RGB);
			for (int i = 0; i < pages.getNumberOfPages(); i++)
				if (pages.getPrintable(i).print(image.createGraphics(), pages.getPageFormat(i), i) == Printable.PAGE_EXISTS)
					printed++;
		}
	}

	@Test
	void printEngineSendsEveryTracePageToThePrinter()
	{
		PlaylistPanel window = traceWindow();
		JFrame frame = onScreen(window);
		window.getController().apply(new PrintSettings());
		Pageable pages = window.getController().createPageable(new PageFormat());
		PaperJob printer = new PaperJob();
		PagePrinter3.print(printer, pages, "traces");
		assertEquals(pages.getNumberOfPages(), printer.printed);
		frame.dispose();
	}

	@Test
	void printingTheTraceWindowAsksThePrintDialogAndStopsWhenItIsClosed() throws Exception
	{
		PlaylistPanel window = traceWindow();
		JFrame frame = onScreen(window);
		java.util.List<Window> before = java.util.Arrays.asList(Window.getWindows());
		Thread printing = new Thread(window::print);
		printing.start();
		java.awt.Dialog asked = null;
		for (int i = 0; i < 200 && asked == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof java.awt.Dialog && ((java.awt.Dialog) w).isModal() && w.isShowing() && !before.contains(w))
					asked = (java.awt.Dialog) w;
		}
		assertNotNull(asked, "the print dialog (or the preview)");
		java.awt.Dialog shown = asked;
		SwingUtilities.invokeAndWait(shown::dispose);
		printing.join(10000);
		assertFalse(printing.isAlive());
		frame.dispose();
	}

	@Test
	void wheelScrollsTheTraceOnceBoundTheReflectiveBindingFindsNoClass() throws Exception
	{
		PlaylistPanel window = traceWindow(400); // longer than the window: it scrolls
		JFrame frame = onScreen(window);
		TracePanel trace = window.getController().rowFor(window.getController().getItems().get(0));
		assertFalse(WheelListenerInstaller.installReflective(trace, trace)); // its class and method names are hidden
		MouseWheelBinder binder = MouseWheelBinder.install(trace, trace);
		int[] offsets = new int[2];
		SwingUtilities.invokeAndWait(() -> { // once the shown window is laid out
			frame.validate();
			offsets[0] = trace.offset;
			binder.mouseWheelMoved(new java.awt.event.MouseWheelEvent(trace, java.awt.event.MouseWheelEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false,
				java.awt.event.MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1));
			offsets[1] = trace.offset;
		});
		assertTrue(offsets[1] > offsets[0], offsets[0] + " -> " + offsets[1]);
		frame.dispose();
	}

	@Test
	void groupTableEditsTheFirstColumnAfterItsDelayAndRenamesTheGroup() throws Exception
	{
		Document2 group = new Document2();
		group.setText("g1");
		GroupModel model = new GroupModel();
		GroupTable table = new GroupTable(model);
		model.setTable(table);
		table.reloadRows(new Document2[] { group }, 0, false);
		assertEquals("g1", table.getValueAt(0, 0));
		assertFalse(table.startEditing(0, 1));
		assertTrue(table.startEditing(0, 0));
		for (int i = 0; i < 60 && !table.isEditing(); i++)
			Thread.sleep(50); // the edit starts after 750 ms
		assertTrue(table.isEditing());
		table.setValueAt("g2", 0, 0);
		assertEquals("g2", group.getText());
		table.dispose();
	}
}
