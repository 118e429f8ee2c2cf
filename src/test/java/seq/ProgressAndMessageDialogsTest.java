package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The idle reset, busy and error dialogs, window raiser, status reporter, progress dialogs and small widgets. */
class ProgressAndMessageDialogsTest
{
	@TempDir
	static Path home;

	@BeforeAll
	static void start()
	{
		System.setProperty("user.home", home.toString());
		App.main(new String[0]); // the workspace start makes the ProgressPanel reporter
	}

	@AfterEach
	void closeWindows() throws Exception
	{
		flush();
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog)
					w.dispose();
		});
	}

	private static void flush() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> { });
	}

	private static <T> T find(Container c, Class<T> type)
	{
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				return type.cast(k);
			if (k instanceof Container) {
				T t = find((Container) k, type);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	@Test
	void theIdleTimerHandlerEndsTheOutOfMemoryRecovery()
	{
		AppRuntime.setRunState(999);
		assertTrue(AppRuntime.isRecovering());
		new ActionHandler().actionPerformed(null);
		assertFalse(AppRuntime.isRecovering());
	}

	@Test
	void theBusyDialogsCancelButtonSatisfiesItsPoller() throws Exception
	{
		MessageDialog busy = new MessageDialog("busy", "working", true);
		busy.setVisible(true);
		flush();
		assertTrue(busy.isShowing());
		assertFalse(busy.isSatisfied());
		SwingUtilities.invokeAndWait(() -> find(busy.getContentPane(), AbstractButton.class).doClick());
		assertTrue(busy.isSatisfied());
		busy.dispose();
		flush();
		assertFalse(busy.isDisplayable());
	}

	@Test
	void aRoutedRuntimeErrorIsShownInAnErrorDialogThatItsButtonCloses() throws Exception
	{
		String[] seen = new String[1];
		javax.swing.Timer answer = new javax.swing.Timer(200, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof BaseDialog && w.isShowing()) {
					seen[0] = texts(((BaseDialog) w).getContentPane());
					find(find(((BaseDialog) w).getContentPane(), ButtonBarPanel.class), AbstractButton.class).doClick();
				}
		});
		answer.setRepeats(false);
		answer.start();
		SwingUtilities.invokeAndWait(() -> AppRuntime.handleException(new CodedException2("disk full", 2)));
		assertTrue(seen[0].contains("|disk full|"), seen[0]);
		for (Window w : Window.getWindows())
			assertFalse(w instanceof BaseDialog && w.isShowing());
	}

	@Test
	void thePlainErrorBoxShowsTheMessage() throws Exception
	{
		LayoutUtil.invokeLater(new MessageDialog2("plain error", "it broke", null));
		JDialog shown = null;
		for (int i = 0; i < 100 && shown == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && "plain error".equals(((JDialog) w).getTitle()))
					shown = (JDialog) w;
		}
		assertNotNull(shown);
		JDialog box = shown;
		assertTrue(find(box.getContentPane(), JLabel.class) != null || box.getContentPane().getComponentCount() > 0);
		SwingUtilities.invokeAndWait(box::dispose);
	}

	@Test
	void closingAReportedMessageBoxEndsItsQuietMode() throws Exception
	{
		AppRuntime.logMessage("it broke", "reported"); // the status line shows it later on the event thread
		JDialog shown = null;
		for (int i = 0; i < 300 && shown == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && "reported".equals(((JDialog) w).getTitle()))
					shown = (JDialog) w;
		}
		assertTrue(AppRuntime.isQuietMode());
		JDialog box = shown;
		SwingUtilities.invokeAndWait(() -> box.setVisible(false));
		for (int i = 0; i < 50 && AppRuntime.isQuietMode(); i++)
			Thread.sleep(20);
		assertFalse(AppRuntime.isQuietMode());
	}

	@Test
	void theRaiserStopsAfterFourTicks() throws Exception
	{
		JFrame frame = new JFrame("front");
		try {
			WindowRaiser raiser = new WindowRaiser(frame, 10);
			for (int i = 0; i < 100 && raiser.ticks < 4; i++)
				Thread.sleep(20);
			flush();
			assertEquals(4, raiser.ticks);
			assertNull(raiser.window);
		} finally {
			frame.dispose();
		}
	}

	@Test
	void theStatusReporterDrivesAStepListProgressUntilStopped() throws Exception
	{
		ProgressPanel status = (ProgressPanel) AppRuntime.getStatusBar();
		Vector<SequenceRecord> items = new Vector<>();
		items.add(new TrackedItem("first", "First", true, false, 0));
		items.add(new TrackedItem("second", "Second", true, false, 0));
		SwingUtilities.invokeAndWait(() -> status.startProgress("progress", "step", items));
		assertTrue(status.isBusy());
		status.setProgressMax(10);
		status.setProgressValue(5);
		flush();
		assertTrue(status.isProgressComplete()); // the dialog is showing
		SwingUtilities.invokeAndWait(status::stopProgress);
		assertFalse(status.isBusy());
		assertFalse(status.isProgressComplete());
	}

	@Test
	void cancellingTheReportersProgressDialogStopsAnImport() throws Exception
	{
		File dir = home.resolve("reads").toFile();
		dir.mkdir();
		Files.write(new File(dir, "a.fa").toPath(), ">a\nACGT\n".getBytes());
		Files.write(new File(dir, "b.fa").toPath(), ">b\nACGT\n".getBytes());
		ProgressPanel status = (ProgressPanel) AppRuntime.getLogSink();
		status.showStatusNoTimeout("import", true);
		flush();
		SwingUtilities.invokeAndWait(() -> find(status.detailSink.getContentPane(), AbstractButton.class).doClick());
		assertThrows(keyserver.CancelledException.class, () -> new ImportSession().load(null, dir.getPath()));
		status.finishProgress();
		flush();
	}

	@Test
	void progressDialogsOnTheirOwnAreCancelledByTheirButtons() throws Exception
	{
		Vector<SequenceRecord> items = new Vector<>();
		items.add(new TrackedItem("only", "Only", true, false, 0));
		ProgressDialog[] steps = new ProgressDialog[1];
		SwingUtilities.invokeAndWait(() -> steps[0] = new ProgressDialog("steps", "base", items));
		assertFalse(steps[0].isCancelled());
		SwingUtilities.invokeAndWait(() -> find(steps[0].getContentPane(), AbstractButton.class).doClick());
		assertTrue(steps[0].isCancelled());
		SwingUtilities.invokeAndWait(steps[0]::pack2);

		ProgressDialog2 log = new ProgressDialog2("log");
		SwingUtilities.invokeAndWait(() -> log.display(true));
		SwingUtilities.invokeAndWait(() -> find(log.getContentPane(), AbstractButton.class).doClick());
		assertTrue(log.isCancelled());
		SwingUtilities.invokeAndWait(log::pack2);
	}

	@Test
	void aResultFileWithHiddenKeysGivesNoRecords() throws Exception
	{
		File f = home.resolve("primers.txt").toFile();
		Files.write(f.toPath(), "SEQUENCE_ID=one\nPRIMER_LEFT_0_SEQUENCE=ACGTACGT\n\nSEQUENCE_ID=two\n".getBytes());
		assertTrue(new ConfigFileReader(f).getRecords().isEmpty());
	}

	private static String texts(Container c)
	{
		String all = "|";
		for (Component k : c.getComponents())
			all += k instanceof JLabel ? ((JLabel) k).getText() + "|" : k instanceof Container ? texts((Container) k).substring(1) : "";
		return all;
	}

	private static void click(Component c)
	{
		for (int id : new int[] { java.awt.event.MouseEvent.MOUSE_ENTERED, java.awt.event.MouseEvent.MOUSE_PRESSED,
				java.awt.event.MouseEvent.MOUSE_RELEASED, java.awt.event.MouseEvent.MOUSE_CLICKED })
			c.dispatchEvent(new java.awt.event.MouseEvent(c, id, 0, 0, 9, 5, 1, false, java.awt.event.MouseEvent.BUTTON1));
	}

	@Test
	void theCollapsiblePanelsArrowShowsAndHidesItsContent() throws Exception
	{
		CollapsiblePanel panel = new CollapsiblePanel("title", "tip");
		JLabel content = new JLabel("inside");
		panel.add(content, null);
		assertFalse(panel.expandedPanel.isVisible());
		panel.setSize(panel.getPreferredSize());
		java.awt.Graphics g = new java.awt.image.BufferedImage(300, 100, 1).getGraphics();
		panel.paint(g); // the border paints the arrow and places its hit area
		click(panel);
		assertTrue(panel.expandedPanel.isVisible());
		click(panel);
		assertFalse(panel.expandedPanel.isVisible());
	}

	@Test
	void thePrintSettingsDialogStopsOnItsHiddenDefaultCopyCount() throws Exception
	{
		// the default number of copies is a hidden string: "" is no number, so the dialog of a one-page (one-base) item cannot be built
		Item doc = new Item("doc", "A");
		assertThrows(NumberFormatException.class, () -> new PrintSettingsDialog(null, doc, false, null, null));
	}

	@Test
	void thePrintSettingsAcceptAnAscendingRowRange() throws Exception
	{
		PrintSettingsDialog[] made = new PrintSettingsDialog[1];
		SwingUtilities.invokeAndWait(() -> made[0] = new PrintSettingsDialog(null, new Item("doc", "ACGTACGTACGT"), false, null, null));
		PrintSettingsDialog dialog = made[0];
		// a refusal shows a modal notice: close it, so that the test ends
		javax.swing.Timer close = closingTheNotice();
		SwingUtilities.invokeAndWait(() -> {
			dialog.widthSpinner.setValue(1);
			dialog.heightSpinner.setValue(1);
			dialog.rangeRadio.setSelected(true);
			dialog.rowField3.setText("1");
			dialog.rowField4.setText("5");
			close.start();
			new ConfirmAction2(dialog, null).actionPerformed(null);
		});
		assertTrue(dialog.confirmed);
	}

	@Test
	void theOligoChoiceDialogOpensOnNoRecords() throws Exception
	{
		SequenceDialog[] made = new SequenceDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				made[0] = new SequenceDialog(new Vector<RecordInfo>(), new Item("template", "ACGTACGTACGT"), "1-12", "");
			} catch (MessageException e) {
				throw new IllegalStateException(e);
			}
		});
		assertNotNull(made[0]);
		SwingUtilities.invokeAndWait(made[0]::dispose);
	}

	@Test
	void aDraggedFloatColumnKeepsTheNumberRendererAndTheTextColumnLosesIt()
	{
		javax.swing.table.DefaultTableModel model = new javax.swing.table.DefaultTableModel(
				new Object[][] { { "probe", 61.5f } }, new Object[] { "name", "Tm" }) {
			@Override
			public Class<?> getColumnClass(int column)
			{
				return column == 1 ? Float.class : String.class;
			}
		};
		FloatColumnTable table = new FloatColumnTable(null, model);
		javax.swing.table.TableCellRenderer numbers = table.getCellRenderer(0, 1);
		table.moveColumn(1, 0); // the Tm header dragged in front of the name
		assertSame(numbers, table.getCellRenderer(0, 0));
		assertNotSame(numbers, table.getCellRenderer(0, 1));
	}

	@Test
	void theMainPreferenceSwitchEnablesTheFourBoxesAndOneMayBeCleared()
	{
		PreferencesPanel prefs = new PreferencesPanel(null);
		prefs.primaryCheck.doClick();
		assertFalse(prefs.firstCheck.isEnabled());
		prefs.primaryCheck.doClick();
		assertTrue(prefs.firstCheck.isEnabled());
		prefs.secondCheck.doClick(); // others stay on: no warning, the box is cleared
		assertFalse(prefs.secondCheck.isSelected());
	}

	/** A timer that closes the modal notice then showing, so that a test that meets one ends. */
	private static javax.swing.Timer closingTheNotice()
	{
		javax.swing.Timer close = new javax.swing.Timer(200, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof BaseDialog && w.isShowing())
					w.dispatchEvent(new java.awt.event.WindowEvent(w, java.awt.event.WindowEvent.WINDOW_CLOSING));
		});
		close.setRepeats(false);
		return close;
	}

	@Test
	void clearingTheLastPreferenceBoxAsksAndARefusalKeepsItOn() throws Exception
	{
		PreferencesPanel prefs = new PreferencesPanel(null);
		javax.swing.Timer refuse = closingTheNotice();
		SwingUtilities.invokeAndWait(() -> {
			prefs.firstCheck.doClick();
			prefs.secondCheck.doClick();
			prefs.thirdCheck.doClick();
			refuse.start();
			prefs.fourthCheck.doClick(); // the last one: the warning is shown and refused
		});
		assertTrue(prefs.fourthCheck.isSelected());
		assertFalse(prefs.firstCheck.isSelected());
		prefs.defaultsButton.doClick();
		assertTrue(prefs.firstCheck.isSelected());
	}
}
