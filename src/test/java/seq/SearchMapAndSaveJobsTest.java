package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SearchMapAndSaveJobsTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void start() {
		System.setProperty("user.home", home.toString());
		App.main(new String[0]); // the workspace start opens the session
	}

	@Test
	void formatChooserStoresTheChoiceAndTheSeparator() throws Exception {
		Thread answer = new Thread(() -> {
			try {
				while (true) {
					for (java.awt.Window w : java.awt.Window.getWindows())
						if (w instanceof CharPickerDialog && w.isShowing()) {
							CharPickerDialog d = (CharPickerDialog) w;
							javax.swing.SwingUtilities.invokeAndWait(() -> {
								d.radioSecondary.setSelected(true);
								d.charCombo.setSelectedIndex(d.charCombo.getItemCount() - 1);
								new ConfirmListener(d, null).actionPerformed(null);
							});
							return;
						}
					Thread.sleep(50);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		answer.start();
		AppRuntime.getConfig().put("charSet", ",;|");
		CharPickerDialog dialog = new CharPickerDialog(false, 0, true, 7);
		answer.join(20000);
		assertEquals(101, AppRuntime.getConfig().getChoice(7));
		assertEquals('|', AppRuntime.getConfig().getStoredChar());
	}

	@Test
	void dateColumnsShowDateAndTime() {
		ColumnSettings view = new ColumnSettings(App.getSession());
		java.util.Date when = new java.util.Date(86_400_000L * 400);
		javax.swing.JLabel cell = (javax.swing.JLabel) new DateRenderer(view)
				.getTableCellRendererComponent(new javax.swing.JTable(), when, false, false, 0, 5);
		assertEquals(view.dateFormat.format(when) + view.timeFormat.format(when), cell.getText());
		assertEquals(javax.swing.JLabel.RIGHT, cell.getHorizontalAlignment());
	}

	@Test
	void aHeaderClickSortsTheColumnViewByTheClickedColumnAfterTheColumnsAreMoved() {
		FolderStore store = new FolderStore();
		Document2 a = new Document2();
		a.setName("a");
		a.setDescription("z");
		Document2 b = new Document2();
		b.setName("b");
		b.setDescription("y");
		store.addDocument(a);
		store.addDocument(b);
		ColumnSettings view = new ColumnSettings(store);
		view.table.moveColumn(2, 3); // the description column dragged right of the length column
		javax.swing.table.JTableHeader header = view.table.getTableHeader();
		for (java.awt.event.MouseListener l : header.getMouseListeners())
			if (l instanceof HeaderClickListener)
				l.mouseClicked(new java.awt.event.MouseEvent(header, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0,
						header.getHeaderRect(3).x + 1, 1, 1, false, java.awt.event.MouseEvent.BUTTON1));
		assertSame(b, view.getRowValue(0));
		assertSame(a, view.getRowValue(1));
	}

	@Test
	void progressDialogShowsTheStagesAndFollowsTheirProgress() {
		ResultBuilder run = new ResultBuilder();
		run.setMode(2);
		run.init();
		ProgressDialog3 dialog = new ProgressDialog3(null, run, App.getSettingsWriter());
		try {
			assertTrue(dialog.initialize(2));
			TrackedItem stage = new TrackedItem("", "", false, true, 40);
			dialog.handle(stage, null);
			javax.swing.JProgressBar bar = find(dialog.getContentPane(), javax.swing.JProgressBar.class);
			assertEquals(40, bar.getValue());
		} finally {
			dialog.dispose();
		}
	}

	@Test
	void cancellingTheProgressDialogCancelsTheRun() throws Exception {
		ResultBuilder run = new ResultBuilder();
		run.setMode(2);
		run.init();
		ProgressDialog3 dialog = new ProgressDialog3(null, run, App.getSettingsWriter());
		assertTrue(dialog.initialize(2));
		dialog.handle(new TrackedItem("", "", false, false, 10), null); // a stage that may be cancelled
		javax.swing.SwingUtilities.invokeAndWait(dialog::launch); // Cancel (or Esc)
		for (int i = 0; i < 100 && dialog.isDisplayable(); i++)
			Thread.sleep(50);
		assertFalse(dialog.isDisplayable());
		// the cancelled run lets go of what it loaded
		assertNull(run.getItems());
		App.getSession().applyFlagToAll(false); // its clearing marked every item of the session
	}

	static <T> T find(java.awt.Container parent, Class<T> type) {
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
	void duplicatesGetUniqueNamesInTheSession() {
		ItemList selection = new ItemList();
		selection.add(new Item("q1", "ACGT"));
		App.getSession().insertItems(selection.toArray(), false); // as a track opened from a file: its name is not registered
		ItemList copies = DuplicateAction.getInstance().duplicateTimes(selection, 2);
		assertEquals(2, copies.size());
		assertNotEquals("q1", copies.get(0).getName());
		assertNotEquals(copies.get(0).getName(), copies.get(1).getName());
		assertEquals("ACGT", copies.get(1).getSequence());
		assertSame(App.getSession().getInbox(), copies.get(1).getFolder());
	}

	@Test
	void aDocumentIsDuplicatedThroughARecordThatHandsTheCopyItsNameKeyAndBases() {
		Document2 doc = new Document2();
		doc.setName("contig");
		doc.insertText(0, "ACGUNA");
		doc.setQualities(new byte[] { 10, 20, 30, 40, 50, 60 });
		ItemList selection = new ItemList();
		selection.add(doc);
		Item copy = DuplicateAction.getInstance().duplicate(selection).get(0);
		assertTrue(copy.getName().startsWith("contig"), copy.getName());
		assertEquals("contig", copy.getKey());
		assertEquals("ACGTNA", copy.getResidues()); // the record's bases, U read as T
		assertEquals(30, copy.getQuality(2)); // and its qualities
	}

	@Test
	void aKeyHoldingAnItemBuiltFromARecordIsDumpedWithTheItemsDate(@TempDir Path dir) throws Exception {
		Document2 doc = new Document2();
		doc.setName("contig");
		doc.insertText(0, "ACGT");
		ItemList selection = new ItemList();
		selection.add(doc);
		Item copy = DuplicateAction.getInstance().duplicate(selection).get(0); // built from a record without dates
		Document2 key = new Document2();
		key.addChild(copy);
		ItemList keys = new ItemList();
		keys.add(key);
		java.io.File file = dir.resolve("keys.txt").toFile();
		new KeyDumpWriter().export(keys, file);
		assertTrue(java.nio.file.Files.readString(file.toPath()).contains(DateFormats.format(copy.getModified())));
	}

	@Test
	void patternIsFoundWithMismatchesAndOnTheReverseStrand() {
		FuzzyStringMatcher matcher = new FuzzyStringMatcher();
		assertEquals(2, matcher.findMatch("TTACGGATT", "ACGG", 0, false, 0));
		assertEquals(2, matcher.findMatch("TTACGGATT", "ACGA", 0, false, 1));
		assertEquals(-1, matcher.findMatch("TTACGGATT", "ACGA", 0, false, 0));
		// the case and IUPAC tables are hidden: matching stays exact and case-sensitive
		assertEquals(-1, matcher.findMatch("TTACGGATT", "acgg", 0, false, 0));
		assertEquals(2, matcher.findMatch("TTACGGATT", "CCGT", 0, true, 0));
		assertFalse(matcher.isLastMatchForward());
	}

	@Test
	void aPatternOutsideAsciiIsComparedInsteadOfAbortingTheSearch() {
		FuzzyStringMatcher matcher = new FuzzyStringMatcher();
		assertEquals(-1, matcher.findMatch("TTACGGATT", "A\u00e9", 0, false, 0));
		assertEquals(0, matcher.findMatch("\u00e9ACG", "\u00e9A", 0, false, 0));
	}

	@Test
	void featureCoordinatesAreMappedOntoTheReference() throws Exception {
		java.util.Random random = new java.util.Random(7);
		StringBuilder ref = new StringBuilder();
		for (int i = 0; i < 300; i++)
			ref.append("ACGT".charAt(random.nextInt(4)));
		PositionMapper mapper = new PositionMapper(ref.toString(), ref.substring(100, 200));
		assertTrue(mapper.isValid());
		Task feature = new Task(null);
		feature.setStartRaw(110);
		feature.setEndRaw(120);
		mapper.mapPositions(feature);
		assertEquals(10, feature.getStart());
		assertEquals(20, feature.getEnd());
	}

	@Test
	void saveAsRegistersANewNamedFolder() throws Exception {
		FolderStore session = new FolderStore();
		session.openNew("work", "/tmp/work.seq", true);
		SaveAsAction.getInstance().saveAs("kept", session);
		assertTrue(session.getNameResolver().indexOf("kept") >= 0);
		assertNotNull(session.findFolderByName("kept"), "the folder is one of the session's documents");
		assertNotEquals("kept", session.getNameResolver().suggest("kept", true));
	}

	@Test
	void goToNumberDialogTakesAnEnteredNumber() {
		NumberEntryDialog dialog = new NumberEntryDialog(null, 10);
		try {
			dialog.input.setText("7");
			dialog.input.postActionEvent();
			assertEquals(7, dialog.getValue());
		} finally {
			dialog.dispose();
		}
	}
}
