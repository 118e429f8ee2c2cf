package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Workspace jobs that need no window: CSV records, record writers, a key dump, a base edit with its undo, the registries, help and commands. */
class ExportEditAndRegistryJobsTest {

	@Test
	void csvFieldsAreQuotedWhereNeededAndReadBackByTheTokenizer(@TempDir Path dir) throws Exception {
		File file = dir.resolve("out.csv").toFile();
		DelimitedWriter writer = new DelimitedWriter(',', file, false);
		writer.writeRecord(new String[] { "plain", "a,b", "say \"hi\"" });
		writer.writePair("name", "value");
		writer.close();
		java.util.List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		assertEquals("plain,\"a,b\",\"say \"\"hi\"\"\"", lines.get(0));
		CommaTokenizer tokens = new CommaTokenizer(lines.get(1));
		assertEquals("name", tokens.nextToken());
		assertEquals("value", tokens.nextToken());
		assertEquals("", tokens.nextToken());
	}

	@Test
	void aReplacedBaseIsRestoredByUndoAndPutBackByRedo() {
		App.initSettings();
		Item item = new Item("seq1", "ACGT");
		CharReplaceEdit edit = new CharReplaceEdit(item, 1, 'C', 'G', null, "");
		edit.redo();
		assertEquals("AGGT", item.getResidues());
		edit.undo();
		assertEquals("ACGT", item.getResidues());
	}

	@Test
	void eventsDescribeTheirKindAndOnlyTheDefaultColumnFormatHasACharacter() {
		assertTrue(new Event(5).describe().startsWith("5 "));
		assertEquals('\t', ColumnRegistry.charCodeFor(ColumnRegistry.defaultKey));
		assertThrows(RuntimeException.class, () -> ColumnRegistry.charCodeFor("no such format"));
	}

	@Test
	void withItsHelpSetHiddenHelpStaysOffAndNoCommandRunsOffWindowsAndMac() {
		assertFalse(HelpAction5.getInstance().isEnabled());
		org.junit.jupiter.api.Assumptions.assumeFalse(Platform.isWindows() || Platform.isMac());
		assertThrows(RuntimeException.class, () -> CommandRunner.exec2("help"));
	}

	@Test
	void theChunkedRecordWriterWritesEachRecordTwiceInLinesOfFifty(@TempDir Path dir) throws Exception {
		App.initSettings();
		BatchSender writer = ModeFactory.createByType(21, dir.toString());
		SpanList records = new SpanList();
		String bases = "ACGTACGTAC".repeat(6);
		records.addSpan(new Span2(new Item("r1", bases)));
		writer.sendAndFinish(records, "out");
		java.util.List<String> once = java.util.Arrays.asList("r1", bases.substring(0, 50), bases.substring(50));
		java.util.List<String> twice = new java.util.ArrayList<>(once);
		twice.addAll(once);
		assertEquals(twice, Files.readAllLines(dir.resolve("out")));
	}

	@Test
	void theRangeWriterTranslatesAMarkerRangeThatSpansTheWholeRecord(@TempDir Path dir) throws Exception {
		App.initSettings();
		Item item = new Item("r1", "ACGTACGTAC");
		Task range = new Task(item);
		range.setStartRaw(0);
		range.setEndRaw(9);
		SequenceSelector marker = new SequenceSelector("m");
		marker.addItem(range);
		SpanList records = new SpanList();
		records.addSpan(new Span2(item, marker));
		ModeFactory.createByType(20, dir.toString()).sendAndFinish(records, "out");
		java.util.List<String> lines = Files.readAllLines(dir.resolve("out"));
		// the body is the translation of the marked bases, from the record's first base to its last: ACG TAC GTA
		assertEquals("TYV", lines.get(lines.size() - 1), lines.toString());
	}

	@Test
	void eachSequenceWriterNamesItsFileWithItsOwnFormatsSuffix() {
		assertEquals(StoragePaths.appendSuffix("", 25), ModeFactory.createByType(25, "out").defaultTag());
		assertEquals(StoragePaths.appendSuffix("", 50), ModeFactory.createByType(50, "out").defaultTag());
		assertEquals(StoragePaths.appendSuffix("", 20), ModeFactory.createByType(60, "out").defaultTag());
	}

	@Test
	void aKeyDumpCountsItsKeysAndWritesThePacketsOfEach(@TempDir Path dir) throws Exception {
		App.initSettings();
		ItemList keys = new ItemList();
		keys.add(new Document2());
		keys.add(new Document2());
		File file = dir.resolve("keys.txt").toFile();
		new KeyDumpWriter().export(keys, file);
		java.util.List<String> lines = Files.readAllLines(file.toPath());
		assertEquals("22", lines.get(0), "keys and their value lists are counted in the header");
		assertEquals(2, java.util.Collections.frequency(lines, "\t-2\t-2\t\t"), "one packet line a key");
	}
}
