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

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The trace window of a contig, its base pad and mode menu, the alignment table's cell renderer and clipped trace curves. */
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

	/** The process-selection action opens a read's trace in the trace window of its contig: one window a contig. */
	@Test
	void tracedReadsOfAContigOpenInOneTraceWindow() throws Exception
	{
		Item3 first = tracedRead(), second = tracedRead();
		Document2 contig = contig(first);
		second.insertText(0, "ACGT");
		contig.addChild(second);
		App.getSession().insertItems(new Item[] { contig }, false);
		for (Item read : new Item[] { first, second }) {
			javax.swing.SwingUtilities.invokeAndWait(() -> SelectionProcessor.getInstance().execute(new Item[] { read }));
			javax.swing.SwingUtilities.invokeAndWait(() -> {}); // the frame is added later
		}
		assertEquals(1, App.getWorkspace().getFramesByType(2).length);
		PlaylistPanel window = (PlaylistPanel) App.getWorkspace().findFrame(2, contig);
		assertTrue(window.getController().getItems().contains(first));
		assertTrue(window.getController().getItems().contains(second));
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
