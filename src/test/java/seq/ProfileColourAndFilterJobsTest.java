package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProfileColourAndFilterJobsTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void start() {
		System.setProperty("user.home", home.toString());
		App.main(new String[0]);
	}

	@Test
	void confirmingWithTheBoxTickedStopsTheQuestion() {
		OptionsPanel6 panel = new OptionsPanel6();
		ConfirmDialog2 dialog = new ConfirmDialog2((java.awt.Dialog) null, "", panel, panel, "askOverwrite", "", "", null);
		try {
			for (java.awt.Component c : dialog.getContentPane().getComponents())
				if (c instanceof JCheckBox)
					((JCheckBox) c).setSelected(true);
			new ApplyAction(dialog, null).actionPerformed(null);
			assertTrue(dialog.isConfirmed());
			assertFalse(AppRuntime.getConfig().isAllowed("askOverwrite"));
			new ChoiceAction(dialog).actionPerformed(null);
			assertFalse(dialog.isConfirmed());
		} finally {
			dialog.dispose();
		}
	}

	@Test
	void reportSettingsOpenInTheConfirmDialogAndApply() throws Exception {
		// the menu runs the command on the event thread; its modal dialog is answered from here
		javax.swing.SwingUtilities.invokeLater(() -> ShowReportAction.getInstance().actionPerformed(null));
		ConfirmDialog2 dialog = null;
		for (int i = 0; i < 300 && dialog == null; i++) {
			Thread.sleep(50);
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof ConfirmDialog2 && w.isShowing())
					dialog = (ConfirmDialog2) w;
		}
		assertNotNull(dialog);
		ConfirmDialog2 d = dialog;
		boolean[] shown = { false };
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			shown[0] = find(d.getContentPane(), PreferencesTabs.class) != null;
			new ApplyAction(d, null).actionPerformed(null);
		});
		// PreferencesTabs is a page without a body in the first commit: it holds no tabs to select
		assertTrue(shown[0]);
		assertFalse(d.isShowing());
	}

	@Test
	void settingsDialogOkStoresTheDisplayOptions() {
		PreferencesDialog dialog = new PreferencesDialog(null);
		try {
			java.util.List<JCheckBox> boxes = new java.util.ArrayList<>();
			collectBoxes(dialog.getContentPane(), boxes);
			assertEquals(5, boxes.size());
			boolean bold = App.getConfig().isBoldText();
			for (JCheckBox box : boxes)
				box.setSelected(!box.isSelected());
			new ConfirmAction3(dialog, null).actionPerformed(null);
			assertTrue(dialog.isConfirmed());
			assertEquals(!bold, App.getConfig().isBoldText());
		} finally {
			dialog.dispose();
		}
	}

	@Test
	void theServerStopStepAsksThroughItsInfoDialog() {
		SettingsDialog dialog = ServerStopAction.getInstance().createPanel();
		try {
			assertTrue(dialog instanceof InfoDialog2);
			new ConfirmAction3(dialog, null).actionPerformed(null);
			assertTrue(dialog.isConfirmed());
		} finally {
			dialog.dispose();
		}
	}

	private static void collectBoxes(java.awt.Container parent, java.util.List<JCheckBox> boxes) {
		for (java.awt.Component c : parent.getComponents()) {
			if (c instanceof JCheckBox)
				boxes.add((JCheckBox) c);
			if (c instanceof java.awt.Container)
				collectBoxes((java.awt.Container) c, boxes);
		}
	}

	@Test
	void pressAndDragSelectBasesOfTheTextView() {
		Item sequence = new Item("s", "ACGTTGCAAC".repeat(20));
		App.getSession().addItems(new java.util.Vector<Item>(java.util.List.of(sequence)), true);
		PageViewPanel page = new PageViewPanel(sequence);
		SequenceViewPanel view = find(page, SequenceViewPanel.class);
		view.setSize(800, 600);
		SelectionMouseHandler mouse = new SelectionMouseHandler(view);
		mouse.mousePressed(new java.awt.event.MouseEvent(view, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, 0, 5, 1, false,
				java.awt.event.MouseEvent.BUTTON1));
		assertEquals(0, sequence.getSelectionStart());
		mouse.mouseDragged(new java.awt.event.MouseEvent(view, java.awt.event.MouseEvent.MOUSE_DRAGGED, 0,
				java.awt.event.MouseEvent.BUTTON1_MASK, 5000, 5, 0, false));
		assertEquals(0, sequence.getSelectionStart());
		assertEquals(49, sequence.getSelectionEnd());
	}

	private static <T> T find(java.awt.Container parent, Class<T> type) {
		for (java.awt.Component c : parent.getComponents()) {
			if (type.isInstance(c))
				return type.cast(c);
			if (c instanceof java.awt.Container) {
				T found = find((java.awt.Container) c, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	void disagreeingColumnsOfReadsAreTabled() {
		Document2 contig = new Document2();
		Item3[] reads = new Item3[3];
		String[] texts = { "ACGTAC", "ACGTAC", "ACCTAC" };
		for (int i = 0; i < 3; i++) {
			reads[i] = new Item3();
			reads[i].setName("r" + i);
			reads[i].insertText(0, texts[i]);
			contig.addChild(reads[i]);
		}
		SequenceTableModel table = SequenceTableModel.create(contig, reads, 3, 0, 5);
		assertEquals(3, table.getColumnCount());
		assertEquals(4, table.getRowCount());
		assertEquals("G", table.getValueAt(0, 1));
		assertEquals("C", table.getValueAt(2, 1));
	}

	@Test
	void theDisagreementTableOfAContigIsExportedAsCsv(@TempDir Path dir) throws Exception {
		Document2 contig = new Document2();
		contig.setName("ctg");
		contig.insertText(0, "ACGTACGTAC");
		String[] texts = { "ACGTACGTAC", "GTTCGT" };
		for (int i = 0; i < 2; i++) {
			Item3 read = new Item3();
			read.setName("r" + i);
			read.insertText(0, texts[i]);
			read.setOffset(2 * i);
			contig.addChild(read);
		}
		java.util.Vector<SpanList> targets = new java.util.Vector<>();
		targets.add(new SpanList(contig));
		File file = dir.resolve("list.csv").toFile();
		ListExporter.getInstance().writeOutput(targets, ColumnRegistry.PROMPT_FORMAT, file);
		// each read's row ends with its count of bases that disagree with the contig
		char separator = ColumnRegistry.charCodeFor(ColumnRegistry.PROMPT_FORMAT);
		java.util.List<String> lines = Files.readAllLines(file.toPath());
		assertTrue(lines.contains("r0" + separator + "0"), lines.toString());
		assertTrue(lines.contains("r1" + separator + "1"), lines.toString());
	}

	@Test
	void profileCountsWeightedBasesPerColumn() {
		PositionProfile profile = new PositionProfile(new String[] { "ACGT", "ACGA", "AC-" }, new double[] { 1, 1, 2 });
		assertEquals(4, profile.countAt('A', 0));
		assertEquals(2, profile.countAt('-', 2));
		assertEquals(1, profile.countAt('T', 3));
		assertEquals(2, profile.totalAt(3));
		assertEquals(3.5, profile.meanDepth(), 1e-9);
		// the consensus symbol table is hidden: no symbol is ever counted, so each column reads N
		assertEquals("NNNN", profile.consensusString(2f));
	}

	@Test
	void residueColoursFollowTheTypeAndTheLevel() {
		ThemeSettings theme = new ThemeSettings();
		assertEquals(Color.white, ColorPalette.pickTypeColor('a', theme));
		assertEquals(Color.black, ColorPalette.pickTypeColor('T', theme));
		assertEquals(Color.yellow, ColorPalette.pickTypeColor('x', theme));
		assertEquals(Color.white, ColorPalette.pickLevelColor(-1, theme));
		assertEquals(Color.red, ColorPalette.pickLevelColor(0, theme));
		assertEquals(Color.blue, ColorPalette.pickLevelColor(3, theme));
	}

	@Test
	void directoriesNeedMoreThanFourMatchingFiles(@TempDir Path dir) throws Exception {
		Path few = Files.createDirectory(dir.resolve("few"));
		Path many = Files.createDirectory(dir.resolve("many"));
		for (int i = 0; i < 3; i++)
			Files.writeString(few.resolve("r" + i), "x");
		for (int i = 0; i < 3; i++)
			Files.createDirectory(few.resolve("d" + i)); // folders inside are not counted
		for (int i = 0; i < 6; i++)
			Files.writeString(many.resolve("r" + i), "x");
		DirectoryFilter filter = new DirectoryFilter();
		assertFalse(filter.accept(few.toFile()));
		assertTrue(filter.accept(many.toFile()));
		assertFalse(filter.accept(new File(many.toFile(), "r0")));
	}
}
