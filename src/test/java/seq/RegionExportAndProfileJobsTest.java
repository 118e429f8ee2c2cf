package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.nio.file.Path;
import java.util.Vector;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Under Xvfb: the region export and its site tables, the display options dialog, the profile edit of a result window. */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class RegionExportAndProfileJobsTest
{
	@TempDir
	static Path home;

	@BeforeAll
	static void start()
	{
		System.setProperty("user.home", home.toString());
		App.main(new String[0]);
	}

	/** Answers the first window of the type shown from now on, on the event thread (a modal dialog waits for it). */
	static <T extends Window> Thread answer(Class<T> type, Consumer<T> press)
	{
		java.util.List<Window> before = new java.util.ArrayList<>();
		for (Window w : Window.getWindows())
			if (w.isShowing())
				before.add(w);
		Thread t = new Thread(() -> {
			try {
				for (int i = 0; i < 600; i++) {
					for (Window w : Window.getWindows())
						if (type.isInstance(w) && w.isShowing() && !before.contains(w)) {
							SwingUtilities.invokeAndWait(() -> press.accept(type.cast(w)));
							return;
						}
					Thread.sleep(50);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		t.setDaemon(true);
		t.start();
		return t;
	}

	/** Waits until the background loader has found the sites and the tables are shown. */
	static void awaitLoaded(LoadDialog dialog) throws Exception
	{
		for (int i = 0; i < 200 && dialog.result == null; i++)
			Thread.sleep(50);
		SwingUtilities.invokeAndWait(() -> { });
		assertNotNull(dialog.result);
	}

	@Test
	void exportOfTwoOpenedTracksOpensTheSiteTablesOfTheChosenEnzymes() throws Exception
	{
		String[] before = Settings.getExtraValues();
		Settings.setExtraValues(new String[] { "EcoRI" });
		try {
			java.io.File fasta = java.nio.file.Files.writeString(home.resolve("pair.fasta"),
					">a\nAAGAATTCAAAAGAATTCAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA\n>b\nAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAGAATTCAAAA\n").toFile();
			SwingUtilities.invokeAndWait(() -> FileOpenAction.getInstance().openFiles(App.getMainFrame2(), new java.io.File[] { fasta }));
			Item[] tracks = App.getSession().findDocument("pair.fasta").getItems();
			App.getDocumentSet().setSelection(new Vector<Item>(java.util.List.of(tracks)), true);
			SwingUtilities.invokeAndWait(() -> { });
			int frames = App.getWorkspace().getFrameCount();
			answer(SettingsDialog6.class, d -> new ConfirmAction4(d, null).actionPerformed(null));
			ExportAction5.getInstance().actionPerformed(null);
			SwingUtilities.invokeAndWait(() -> { });
			assertEquals(frames + 1, App.getWorkspace().getFrameCount());
			LoadDialog report = (LoadDialog) App.getWorkspace().getFrames()[frames];
			awaitLoaded(report);
			SwingUtilities.invokeAndWait(() -> { });
			assertEquals(report.getPreferredSize().height, report.getHeight()); // the window is packed to its table
			assertEquals(2, report.result.get(0).getEntry("EcoRI").size());
			assertEquals(1, report.result.get(1).getEntry("EcoRI").size());
		} finally {
			Settings.setExtraValues(before);
		}
	}

	@Test
	void exportOfGappedAlignedReadsFindsTheSitesInTheirBasesAtTheirColumns() throws Exception
	{
		String[] before = Settings.getExtraValues();
		Settings.setExtraValues(new String[] { "EcoRI" });
		try {
			Document2 doc = new Document2();
			// as an aligned FASTA import makes them: gaps in the bases, no data set; one site across the gap
			String bases = "AAGAA-TTCAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAGAATTCAAAA";
			Item a = new Item("a", bases), b = new Item("b", bases);
			doc.addChild(a);
			doc.addChild(b);
			App.getDocumentSet().setSelection(new Vector<Item>(java.util.List.of(a, b)), true);
			SwingUtilities.invokeAndWait(() -> { });
			int frames = App.getWorkspace().getFrameCount();
			answer(SettingsDialog6.class, d -> new ConfirmAction4(d, null).actionPerformed(null));
			ExportAction5.getInstance().actionPerformed(null);
			SwingUtilities.invokeAndWait(() -> { });
			LoadDialog report = (LoadDialog) App.getWorkspace().getFrames()[frames];
			awaitLoaded(report);
			java.util.List<Object> columns = new java.util.ArrayList<>();
			report.result.get(0).getEntry("EcoRI").iteratorFor(true).forEachRemaining(columns::add);
			assertEquals(java.util.List.of(3, 41), columns);
		} finally {
			Settings.setExtraValues(before);
		}
	}

	static DisplayOptions options(int width, int level)
	{
		DisplayOptions options = new DisplayOptions();
		options.setWidth(width);
		options.setLevel(level);
		return options;
	}

	/** A result window over two entries, its sites found with the checked enzymes. */
	static LoadDialog report() throws Exception
	{
		Settings.setExtraValues(new String[] { "EcoRI" });
		Vector<PairBuffer> entries = new Vector<PairBuffer>();
		byte[] a = "AAGAATTCAAAAGAATTCAA".getBytes(), b = "AAAAAAAAAAGAATTCAAAA".getBytes();
		entries.add(new PairBuffer(a, a, 0, "a"));
		entries.add(new PairBuffer(b, b, 0, "b"));
		LoadDialog report = new LoadDialog(entries, options(11, 0), "", null);
		awaitLoaded(report);
		return report;
	}

	@Test
	void displayOptionsDialogOkStoresTheWidthAndTheDepth()
	{
		String[] before = Settings.getExtraValues();
		Settings.setExtraValues(new String[] { "EcoRI" });
		SettingsDialog6 dialog = new SettingsDialog6(null, options(12, 2));
		try {
			new ConfirmAction4(dialog, null).actionPerformed(null);
			assertTrue(dialog.isConfirmed());
			DisplayOptions stored = (DisplayOptions) App.getThemeSettings().getDisplayOptions();
			assertEquals(12, stored.getWidth());
			assertEquals(2, stored.getLevel());
			assertFalse(stored.getVisible());
		} finally {
			Settings.setExtraValues(before);
			dialog.dispose();
		}
	}

	@Test
	void profileEditOfAResultWindowAppliesAndKeepsTheNewDepth() throws Exception
	{
		String[] before = Settings.getExtraValues();
		try {
			LoadDialog report = report();
			answer(SettingsDialog6.class, d -> {
				d.applySettings(options(11, 3));
				new ConfirmAction4(d, null).actionPerformed(null);
			});
			ProfileEditAction.getInstance4().actionPerformed(new java.awt.event.ActionEvent(report.getComponent(0), 0, ""));
			assertEquals(3, report.getProfile().getLevel());
			assertEquals(3, ((DisplayOptions) App.getThemeSettings().getDisplayOptions()).getLevel());
			assertFalse(report.needsSave());
		} finally {
			Settings.setExtraValues(before);
		}
	}

	@Test
	void profileEditOfAResultWindowFindsTheSitesOfTheNewlyCheckedEnzymes() throws Exception
	{
		String[] before = Settings.getExtraValues();
		try {
			LoadDialog report = report();
			answer(SettingsDialog6.class, d -> {
				Settings.setExtraValues(new String[] { "EcoRI", "TaqI" }); // as the dialog's enzyme panel stores the checked set
				new ConfirmAction4(d, null).actionPerformed(null);
			});
			ProfileEditAction.getInstance4().actionPerformed(new java.awt.event.ActionEvent(report.getComponent(0), 0, ""));
			for (int i = 0; i < 200 && !report.result.get(0).containsKey("TaqI"); i++)
				Thread.sleep(50);
			assertTrue(report.result.get(0).containsKey("TaqI"));
		} finally {
			Settings.setExtraValues(before);
		}
	}

	@Test
	void siteTablesPrintOneToAPage() throws Exception
	{
		String[] before = Settings.getExtraValues();
		try {
			java.awt.print.PageFormat format = new java.awt.print.PageFormat();
			LoadDialog report = report();
			// one table: a row for each entry, a column for each enzyme, the fragment lengths (their separator is hidden)
			javax.swing.table.TableModel model = SearchMapAndSaveJobsTest.find(report, TitledTablePanel.class).getTable().getModel();
			assertEquals("EcoRI", model.getColumnName(1));
			assertEquals("b", model.getValueAt(1, 0));
			assertEquals("3710", model.getValueAt(0, 1));
			java.awt.print.Pageable pages = report.createPageable(format);
			assertEquals(1, pages.getNumberOfPages());
			java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(700, 900, java.awt.image.BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = image.createGraphics();
			g.setColor(java.awt.Color.WHITE);
			g.fillRect(0, 0, 700, 900);
			assertEquals(java.awt.print.Printable.PAGE_EXISTS, pages.getPrintable(0).print(g, format, 0));
			// the page's table is laid out and drawn: its rows' text leaves dark pixels on the white page
			int dark = 0;
			for (int y = 0; y < 900; y++)
				for (int x = 0; x < 700; x++)
					dark += (image.getRGB(x, y) & 0x808080) == 0 ? 1 : 0;
			assertTrue(dark > 0);
		} finally {
			Settings.setExtraValues(before);
		}
	}

	@Test
	void enzymePanelSaveStoresTheCheckedSetAndClosesBackToTheDisplayDialog()
	{
		String[] before = Settings.getExtraValues();
		Settings.setExtraValues(new String[] { "EcoRI" });
		SettingsDialog6 display = new SettingsDialog6(null, options(11, 0));
		DialogOpener opener = new DialogOpener(display, display);
		try {
			// BasePanel.isNotDebug() is false as the first commit sets it, so populateList leaves the list empty
			assertEquals(0, opener.panel.itemList.getModel().getSize());
			new SaveAndCloseAction(opener, null).actionPerformed(null);
			assertEquals(0, Settings.getExtraValues().length);
			assertFalse(opener.dialog.isDisplayable());
		} finally {
			Settings.setExtraValues(before);
			display.dispose();
		}
	}

	@Test
	void checkedEnzymesAreSavedAsANamedProfile() throws Exception
	{
		SettingsPanel6 panel = new SettingsPanel6();
		ListItem item = new ListItem(panel, (SeqEntry) DefaultNameList.getInstance().filterByNames(new String[] { "EcoRI" }).get(0));
		item.setSelected(true);
		panel.itemList.setListData(new ListItem[] { item }); // populateList leaves it empty (see the panel's test)
		answer(NameDialog2.class, d -> {
			d.nameField.setText("mine");
			d.nameField.postActionEvent();
		});
		new ExportAction(panel).actionPerformed(null);
		assertTrue(java.util.Arrays.asList(PropertyList.getInstance().getNames()).contains("mine"));
		assertEquals(1, PropertyList.getInstance().getValues("mine").length);
		assertTrue(java.nio.file.Files.readAllLines(App.getSettings().getProfilesFile().toPath()).contains("mine"));
		assertEquals("mine", panel.profileCombo.getItemAt(panel.profileCombo.getItemCount() - 1));
	}

	@Test
	void sitesViewOfATrackDrawsTheMapOfEachEnzymeWithItsCuts() throws Exception
	{
		String[] before = Settings.getExtraValues();
		DisplayOptions2 depth = App.getThemeSettings().getDisplayOptions();
		Settings.setExtraValues(new String[] { "EcoRI" });
		App.getThemeSettings().setDisplayOptions(options(11, 1)); // depth 1: a map for each enzyme
		try {
			Item item = new Item("s1", "AAGAATTCAAAAAAAAAAAAAAAAAAAAAAAAAAGAATTCAAAAAAAAAAAAAAAAAAAAAAAA");
			ModeAction view = sitesView(item);
			SwingUtilities.invokeAndWait(() -> { }); // the text pane takes in its components on the event thread
			SequencePanel map = null;
			for (java.awt.Component c : all(view.labels.textPane))
				if (c instanceof SequencePanel && ((SequencePanel) c).getTitle().startsWith("EcoRI"))
					map = (SequencePanel) c;
			assertEquals(2, map.getMarkers().size());
			map.setSize(600, 80);
			java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(600, 80, java.awt.image.BufferedImage.TYPE_INT_RGB);
			map.paint(image.createGraphics());
			assertNotEquals(java.awt.Color.WHITE.getRGB(), image.getRGB(map.grid.offsetX, map.getHeight() - 10));
			// a click between the two cuts selects the fragment from the first cut to the base before the second
			Marker5 second = (Marker5) map.getMarkers().get(0), first = (Marker5) map.getMarkers().get(1);
			assertTrue(first.getOffsetX() < second.getOffsetX(), "each marker stands at its cut on the track's axis");
			java.awt.event.MouseEvent click = new java.awt.event.MouseEvent(map, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0,
					(first.getOffsetX() + second.getOffsetX()) / 2, map.getHeight() - 10, 1, false);
			for (java.awt.event.MouseListener l : map.getMouseListeners())
				l.mouseClicked(click);
			assertEquals(first.getIndex(), item.getSelectionStart());
			assertEquals(second.getIndex() - 1, item.getSelectionEnd());
		} finally {
			Settings.setExtraValues(before);
			App.getThemeSettings().setDisplayOptions(depth);
		}
	}

	/** The sites view of a track, once its sites are found and shown. */
	static ModeAction sitesView(Item item) throws Exception
	{
		ModeAction view = new ModeAction(item);
		for (int i = 0; i < 200 && view.map == null; i++)
			Thread.sleep(50);
		SwingUtilities.invokeAndWait(() -> { });
		return view;
	}

	@Test
	void sitesViewOfAnOpenedTrackOpensFromTheToolbarAtASizeThatShowsItsReport() throws Exception
	{
		String[] before = Settings.getExtraValues();
		Settings.setExtraValues(new String[] { "EcoRI", "BamHI" });
		try {
			java.io.File fasta = java.nio.file.Files.writeString(home.resolve("sites.fasta"), ">s\nAAAGAATTCGGATCC" + "A".repeat(33) + "\n").toFile();
			SwingUtilities.invokeAndWait(() -> FileOpenAction.getInstance().openFiles(App.getMainFrame2(), new java.io.File[] { fasta }));
			Item track = App.getSession().findDocument("sites.fasta").getItems()[0];
			App.getDocumentSet().setSelection(new Vector<Item>(java.util.List.of(track)), true);
			SwingUtilities.invokeAndWait(() -> SecondaryModeHandler.getInstance().actionPerformed(null));
			SwingUtilities.invokeAndWait(() -> { }); // the view's frame is added on the event thread
			ModeAction view = (ModeAction) App.getWorkspace().findFrame(7, track);
			for (int i = 0; i < 200 && view.map == null; i++)
				Thread.sleep(50);
			SwingUtilities.invokeAndWait(() -> { });
			assertEquals(4, view.map.getEntry("EcoRI").iteratorFor(false).next());
			assertEquals(10, view.map.getEntry("BamHI").iteratorFor(false).next());
			javax.swing.JViewport port = (javax.swing.JViewport) view.labels.textPane.getParent();
			assertTrue(port.getViewSize().height <= port.getExtentSize().height, "report " + port.getViewSize() + " in " + port.getExtentSize());
		} finally {
			Settings.setExtraValues(before);
		}
	}

	@Test
	void sitesViewFindsTheCheckedEnzymesOnlyAndNoSiteAcrossTheEndsOfALinearTrack() throws Exception
	{
		String[] before = Settings.getExtraValues();
		Settings.setExtraValues(new String[] { "EcoRI" });
		try {
			// GAATTC once inside the track and once across its ends, which a linear track (the default) does not join
			ModeAction view = sitesView(new Item("s1", "TTCAAAAGAATTCAAAAGAA"));
			assertEquals(java.util.Set.of("EcoRI"), view.map.keySet());
			assertEquals(8, view.map.getEntry("EcoRI").iteratorFor(false).next());
			assertEquals(1, view.map.getEntry("EcoRI").size());
		} finally {
			Settings.setExtraValues(before);
		}
	}

	@Test
	void sitesViewListsTheFragmentsOfTheWholeTrack() throws Exception
	{
		String[] before = Settings.getExtraValues();
		DisplayOptions2 depth = App.getThemeSettings().getDisplayOptions();
		Settings.setExtraValues(new String[] { "EcoRI" });
		App.getThemeSettings().setDisplayOptions(options(11, 2)); // depth 2: a line for each enzyme
		App.getSettings().put("report.positions", "false"); // fragment lengths rather than cut positions
		try {
			// cuts at 3 and 13 of 20 bases: fragments of 3, 10 and 7, sorted (the separators are hidden "")
			String text = sitesView(new Item("s1", "AAGAATTCAAAAGAATTCAA")).labels.textPane.getText();
			assertTrue(text.contains("EcoRI2\t3710\n"), text);
		} finally {
			Settings.setExtraValues(before);
			App.getThemeSettings().setDisplayOptions(depth);
			App.getSettings().put("report.positions", "true");
		}
	}

	@Test
	void recordListEditorShowsTheNewRowsAndItsSaveChecksThem() throws Exception
	{
		java.io.File file = home.resolve("list.txt").toFile();
		java.nio.file.Files.writeString(file.toPath(), "# records\n"); // the reader wants a header line
		ReportDialog editor = new ReportDialog((java.awt.Frame) null, new DataFile(file.getPath()));
		try {
			editor.setItems(new UserAgent[] { new UserAgent("beta") });
			assertEquals(1, editor.editor.getRowCount());
			boolean[] error = { false };
			answer(javax.swing.JDialog.class, d -> {
				error[0] = true;
				d.dispose();
			});
			editor.saveAction.actionPerformed(null);
			// the name separator is a hidden "", found in every name: each row is rejected with an error, nothing is written
			assertTrue(error[0]);
			assertTrue(editor.isDisplayable());
			assertEquals("# records\n", java.nio.file.Files.readString(file.toPath()));
		} finally {
			editor.dispose();
		}
	}

	@Test
	void scriptRunChecksTheScriptAndTheRecordsThenRunsItOnTheSelection() throws Exception
	{
		java.io.File seen = home.resolve("seen.fasta").toFile(), list = home.resolve("records.txt").toFile();
		Path script = home.resolve("run.sh");
		java.nio.file.Files.writeString(script, "#!/bin/sh\ncat \"$1\" > " + seen.getPath() + "\n");
		script.toFile().setExecutable(true);
		ThemeSettings config = AppRuntime.getConfig();
		config.put("filePath", script.toString());
		config.put("dataDir", list.getPath());
		java.nio.file.Files.writeString(list.toPath(), "# records\n");
		Item3 read = new Item3();
		read.setName("r1");
		read.insertText(0, "AC-GT");
		// the strict marker of the file title is a hidden "", found in every title: no record is offered for the editor
		ScriptRunAction.getInstance().performWith(new ItemList(java.util.List.of(read)), null);
		assertEquals(0, ScriptRunAction.getInstance().getResult());
		assertEquals(">r1\nACGT\n", java.nio.file.Files.readString(seen.toPath()));
	}

	static java.util.List<java.awt.Component> all(java.awt.Container parent)
	{
		java.util.List<java.awt.Component> found = new java.util.ArrayList<>();
		for (java.awt.Component c : parent.getComponents()) {
			found.add(c);
			if (c instanceof java.awt.Container)
				found.addAll(all((java.awt.Container) c));
		}
		return found;
	}
}
