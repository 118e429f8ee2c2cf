package seq;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The export actions of the workspace (sequences in reading frames, archives, keys) and the alignment reports. */
class SequenceAndKeyExportJobsTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void start() throws Exception {
		assumeFalse(java.awt.GraphicsEnvironment.isHeadless());
		System.setProperty("user.home", home.toString());
		App.main(new String[0]);
		SwingUtilities.invokeAndWait(() -> App.getWorkspace().setCurrentFrame(App.getKeyInfo()));
		App.getSession().insertItems(new Item[] { new Item("probe", "ATGGCCAAATTTGGG") }, false);
	}

	/** What the export's mode panel hands on: every entry of the session, in the given frames. */
	private static ResolverState allEntries(int frames) {
		ResolverState state = new ResolverState();
		state.setLabel("");
		state.setEnabled(true);
		state.setSize(50);
		state.setLimit(frames);
		return state;
	}

	@Test
	void anExportWithItsChoiceAndFileSetResolvesTheEntriesAndWritesThem() throws Exception {
		File out = home.resolve("frame1.txt").toFile();
		FileExporter exporter = FileExporter.getInstance();
		exporter.setSelection(allEntries(90));
		exporter.setOutputFile(out);
		exporter.actionPerformed(null);
		List<String> lines = Files.readAllLines(out.toPath());
		assertTrue(lines.get(0).startsWith("probe"), "the record's header names the entry");
		assertEquals(15, lines.get(1).split(" ").length, "a value for each base");
	}

	@Test
	void theSequenceExportTakesEachEntryInThreeFramesAndTheirReverses() throws Exception {
		FileExporter exporter = FileExporter.getInstance();
		Vector rows = exporter.toItems(App.getSession().getEntries(), allEntries(97));
		assertEquals(1, rows.size());
		assertEquals(6, ((SpanList) rows.get(0)).size(), "frames 1-3 forward and reverse");
		File out = home.resolve("frames.txt").toFile();
		exporter.writeFile(rows, out);
		long headers = Files.readAllLines(out.toPath()).stream().filter(l -> l.startsWith("probe")).count();
		assertEquals(6, headers, "a record for each frame");
	}

	@Test
	void theArchiveExportWritesTheEntriesWhileTheirModeNamesAreHidden() throws Exception {
		File dir = home.resolve("archive").toFile();
		dir.mkdir();
		Vector rows = new Vector();
		rows.add(new SpanList(new Item("probe", "ATGGCCAAATTTGGG")));
		ArchiveExporter2.getInstance().writeOutput(rows, "", new File(dir, "probe.txt"));
		String all = "";
		for (Path p : (Iterable<Path>) Files.walk(dir.toPath()).filter(Files::isRegularFile)::iterator)
			all += Files.readString(p);
		assertTrue(all.contains("probe"), all);
		assertTrue(all.contains("MAKFG"), "the entry is written translated: " + all);
	}

	@Test
	void anExportOfTheChosenFoldersAsksWhichOfTheirPartsToTakeWhileTheChoicesAreHidden() throws Exception {
		ResolverState chosen = allEntries(90);
		chosen.setEnabled(false);
		App.getDocumentSet().setItems(App.getKeyInfo().getItems(), true); // the session's folders are chosen
		boolean[] asked = { false };
		javax.swing.Timer answer = answerDialogs(asked);
		try {
			TableExporter.getInstance().fetchResult(chosen);
			assertTrue(asked[0], "the choice is asked");
		} finally {
			answer.stop();
			App.getDocumentSet().clear();
		}
	}

	/** Answers each dialog that comes up with its default button, as Enter does; asked[0] tells that one came. */
	private static javax.swing.Timer answerDialogs(boolean[] asked) {
		javax.swing.Timer answer = new javax.swing.Timer(200, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof BaseDialog && w.isShowing()) {
					asked[0] = true;
					((JDialog) w).getRootPane().getDefaultButton().doClick();
				}
		});
		answer.start();
		return answer;
	}

	@Test
	void theCsvAndKeysExportsInAnOpenedFilesDocumentViewWriteItsDocument() throws Exception {
		Document2 document = openAndSelect("pair.fasta", ">first\nATGGCC\n>second\nATGTTT\n");
		assertArrayEquals(new Document2[] { document }, SelectionAction2.getInstance().selection(), "the session's selection");
		SwingUtilities.invokeAndWait(() -> DispatchOperation.getInstance().actionPerformed(null)); // the chosen row's document view
		SwingUtilities.invokeAndWait(() -> { });
		AbstractDetailPanel view = App.getWorkspace().getCurrentPanel();
		assertSame(document, ((Selection) view).getDocument(), "the row's document view is in front");
		File out = home.resolve("pair.csv").toFile();
		ResolverState chosen = allEntries(90);
		chosen.setEnabled(false);
		chosen.setSize(51);
		ListExporter.getInstance().setSelection(chosen);
		ListExporter.getInstance().setOutputFile(out);
		javax.swing.Timer answer = answerDialogs(new boolean[1]);
		try {
			SwingUtilities.invokeAndWait(() -> ListExporter.getInstance().actionPerformed(null));
			SwingUtilities.invokeAndWait(() -> BatchExporter2.getInstance().actionPerformed(null)); // no tree yet: nothing to write
			File keys = home.resolve("pair.keys").toFile();
			KeyFileExporter.getInstance().setSelection(chosen);
			KeyFileExporter.getInstance().setOutputFile(keys);
			SwingUtilities.invokeAndWait(() -> KeyFileExporter.getInstance().actionPerformed(null));
			for (int i = 0; i < 100 && !(keys.isFile() && Files.readString(keys.toPath()).contains("pair.fasta")); i++)
				Thread.sleep(100); // the keys are written on a thread of their own
			String written = Files.readString(keys.toPath());
			assertTrue(written.contains("pair.fasta"), "the keys export writes the file's document: " + written);
		} finally {
			answer.stop();
			App.getWorkspace().release(view);
			SwingUtilities.invokeAndWait(() -> App.getWorkspace().setCurrentFrame(App.getKeyInfo()));
			App.getSession().deleteFolder(document);
		}
		assertTrue(Files.readString(out.toPath()).contains("pair.fasta"), "the CSV export writes the file's table");
	}

	/** Opens the file as File > Open does and chooses its document in the column view, once it is a row there. */
	private static Document2 openAndSelect(String name, String text) throws Exception {
		File fasta = Files.writeString(home.resolve(name), text).toFile();
		FileOpenAction.getInstance().openFiles(App.getMainFrame2(), new File[] { fasta });
		Document2 document = App.getSession().findDocument(name);
		for (int i = 0; i < 50 && !App.getKeyInfo().getItems().contains(document); i++)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> App.getKeyInfo().select(document));
		return document;
	}

	/**
	 * Runs an export as its menu entry does: its mode panel and questions take their default buttons, its file chooser
	 * the file; gives whether an error was shown.
	 */
	private static boolean runFromMenu(ExportAction3 export, File chosen) throws Exception {
		boolean[] error = { false };
		javax.swing.Timer answer = new javax.swing.Timer(200, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					Object shown = ((JDialog) w).getContentPane().getComponent(0);
					if (shown instanceof JFileChooser) {
						((JFileChooser) shown).setSelectedFile(chosen);
						((JFileChooser) shown).approveSelection();
					} else if (w instanceof BaseDialog)
						((JDialog) w).getRootPane().getDefaultButton().doClick();
					else {
						error[0] = true;
						w.dispose();
					}
				}
		});
		answer.start();
		try {
			SwingUtilities.invokeAndWait(() -> export.actionPerformed(null));
			Thread.sleep(600); // an error is shown a moment later
		} finally {
			answer.stop();
		}
		return error[0];
	}

	@Test
	void theCsvTableKeysAndFramesExportsOfTwoOpenedFilesWriteAFileIntoTheFolderThatTheChooserHandsOn() throws Exception {
		// the mode keys are hidden, so the chooser takes a shared mode and hands several entries the chosen file's folder
		Document2 abc = openAndSelect("abc.fasta", ">seqA\nATGGCC\n>seqB\nATGTTT\n>seqC\nATGAAA\n");
		Document2 de = openAndSelect("de.fasta", ">seqD\nATGGCC\n>seqE\nATGTTT\n");
		SwingUtilities.invokeAndWait(() -> App.getKeyInfo().setSelectedItems(new Vector<Item>(List.of(abc, de)), true));
		ExportAction3[] exports = { ListExporter.getInstance(), TableExporter.getInstance(), KeyFileExporter.getInstance(),
				FileExporter.getInstance() };
		try {
			for (int i = 0; i < exports.length; i++) {
				File dir = Files.createDirectory(home.resolve("into" + i)).toFile();
				assertFalse(runFromMenu(exports[i], new File(dir, "chosen.txt")), "an error was shown");
				File written = new File(dir, dir.getName());
				for (int t = 0; t < 100 && !written.isFile(); t++)
					Thread.sleep(100); // the keys are written on a thread of their own
				String text = Files.readString(written.toPath());
				// each file's document is written; the table's search categories are hidden, so its table is empty
				assertTrue(exports[i] == TableExporter.getInstance() || text.contains("abc.fasta") && text.contains("de.fasta"), text);
			}
		} finally {
			App.getSession().deleteFolder(abc);
			App.getSession().deleteFolder(de);
		}
	}

	@Test
	void theArchiveExportOfAnOpenedRecordWritesTheChosenFormatOnlyThoughTheModePanelsChoiceSharesTheirSettingKey() throws Exception {
		// the mode panel keeps its (empty) choice under the hidden key that the chunked format reads its character under
		Document2 document = openAndSelect("single.fasta", ">single\nATGGCCAAATTTGGG\n");
		Path dir = Files.createDirectory(home.resolve("archived"));
		try {
			assertFalse(runFromMenu(ArchiveExporter2.getInstance(), dir.resolve("archive.txt").toFile()), "an error was shown");
		} finally {
			App.getSession().deleteFolder(document);
		}
		assertTrue(Files.readString(dir.resolve("archive.txt/single.fasta.22")).startsWith("single.fasta"), "the entries");
		// the formats' mode names are hidden too: the first, the entries, is taken, and no other format writes beside it
		assertArrayEquals(new String[] { "archive.txt" }, dir.toFile().list(), "the chosen format's output only");
	}

	@Test
	void theTableExportsActiveResolverTakesTheChosenFolderWithoutAsking() throws Exception {
		BoundaryResolver source = (BoundaryResolver) TableExporter.getInstance().getSource();
		source.setActive(true);
		Document2 chosen = new Document2(0);
		ItemList list = new ItemList();
		list.add(chosen);
		ItemList result = source.selectWithMode(list, new Document2(0));
		assertEquals(1, result.size());
		assertSame(chosen, result.get(0));
	}

	@Test
	void keyExportAsksBeforeTakingAllKeysAndARefusalWritesNothing() throws Exception {
		File dir = home.resolve("keys").toFile();
		dir.mkdir();
		Vector rows = new Vector();
		rows.add(new SpanList(new Item("key", "")));
		javax.swing.Timer refuse = new javax.swing.Timer(200, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					w.dispatchEvent(new java.awt.event.WindowEvent(w, java.awt.event.WindowEvent.WINDOW_CLOSING));
		});
		refuse.start();
		try {
			assertThrows(keyserver.DefaultMessageException.class,
					() -> KeyFileExporter.getInstance().writeOutput(rows, "", new File(dir, "keys.txt")));
		} finally {
			refuse.stop();
		}
		assertEquals(0, dir.list().length);
		javax.swing.Timer accept = new javax.swing.Timer(200, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					((JDialog) w).getRootPane().getDefaultButton().doClick();
		});
		accept.start();
		try {
			KeyFileExporter.getInstance().writeOutput(rows, "", new File(dir, "keys.txt"));
		} finally {
			accept.stop();
		}
		File keys = new File(dir, "keys.txt");
		for (int i = 0; i < 100 && !keys.isFile(); i++)
			Thread.sleep(100);
		assertTrue(keys.isFile(), "the accepted export writes the session's keys");
	}

	@Test
	void alignmentReportsWriteTheTracksInBlocksOf48ColumnsOrChunksOf50() throws Exception {
		Document2 alignment = new Document2();
		Item first = new Item("first", ""), second = new Item("second", "");
		first.setText("ACGTACGTAC".repeat(6));
		second.setText("ACGTAC".repeat(3));
		alignment.addChild(first);
		alignment.addChild(second);
		alignment.setStatus(2);
		File blocks = home.resolve("blocks.txt").toFile(), chunks = home.resolve("chunks.txt").toFile();
		ModeFactory.createChannel(120, "aln").export(alignment, blocks.getPath(), null);
		ModeFactory.createChannel(130, "aln").export(alignment, chunks.getPath(), null);
		List<String> block = Files.readAllLines(blocks.toPath());
		assertTrue(block.contains("first   ACG TAC GTA CAC GTA CGT ACA CGT ACG TAC ACG TAC GTA CAC GTA CGT"));
		assertTrue(block.contains("second  ACG TAC ACG TAC ACG TAC" + " ---".repeat(10)), "short tracks are padded");
		assertTrue(block.contains("first   ACA CGT ACG TAC"), "the last 12 columns make a second block");
		List<String> chunk = Files.readAllLines(chunks.toPath());
		int at = chunk.indexOf("first   ");
		assertEquals("ACGTACGTAC".repeat(5), chunk.get(at + 1));
		assertEquals("ACGTACGTAC", chunk.get(at + 2));
	}

	@Test
	void aPackedExportWritesTheReadsQualitiesThatTheFastqReaderReadsBack() throws Exception {
		Item read = new Item("read", "ACGT");
		read.setQualities(new byte[] { 40, 20, 10, 0 });
		Vector rows = new Vector();
		rows.add(new SpanList(read));
		SequenceExportTask.getInstance().exportPacked(rows, home.resolve("reads.fq").toFile());
		EntryList2 back = new EntryList2();
		new RecordReader(home.toString(), "reads.fq").process(back);
		assertArrayEquals("ACGT".getBytes(), back.get(0).getData());
		assertArrayEquals(new byte[] { 40, 20, 10, 0 }, back.get(0).getQualities());
	}

	@Test
	void theSequenceExportOfSeveralEntriesIntoAChosenFolderKeepsItAFolderWhileTheModeKeysAreHidden() throws Exception {
		File dir = home.resolve("chosen").toFile();
		dir.mkdir();
		Vector rows = new Vector();
		rows.add(new SpanList(new Item("first", "ATGGCCAAA")));
		rows.add(new SpanList(new Item("second", "ATGTTTGGG")));
		SequenceExportTask.getInstance().writeOutput(rows, "", dir); // a shared mode's output is the folder itself
		assertTrue(dir.isDirectory());
		assertTrue(Files.readString(dir.listFiles()[0].toPath()).contains("second"));
	}

	@Test
	void anEntriesExportWritesEachRecordToAFileNamedAfterIt() throws Exception {
		Vector rows = new Vector();
		rows.add(new SpanList(new Item("first", "ATGGCCAAA")));
		rows.add(new SpanList(new Item("second", "ATGTTTGGG")));
		Path out = home.resolve("entries.txt");
		SequenceExportTask.getInstance().writeEntries(rows, out.toFile());
		assertTrue(Files.readString(out.resolve("first.22")).startsWith("first"));
		assertTrue(Files.readString(out.resolve("second.22")).startsWith("second"));
	}
}
