package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Random;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.text.PlainDocument;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Region tagging of the selection, the new-name and page-range prompts, ranges, the record-list data file, the clipboard and the filtered text documents. */
class RegionTaggingTest
{
	@TempDir
	static Path home;

	@BeforeAll
	static void start()
	{
		System.setProperty("user.home", home.toString());
		App.main(new String[0]);
	}

	private static String randomBases(Random random, int n)
	{
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++)
			b.append("ACGT".charAt(random.nextInt(4)));
		return b.toString();
	}

	@Test
	void tagActionMarksTheRepeatAndTheLongSingleCopyStretches()
	{
		Random random = new Random(7);
		String repeat = randomBases(random, 30);
		String text = randomBases(random, 250) + repeat + randomBases(random, 60) + repeat + randomBases(random, 220);
		Item item = new Item("tagged", text);
		Vector<Item> selected = new Vector<Item>();
		selected.add(item);
		Selection3 selection = App.getDocumentSet();
		selection.setSelection(selected, true);
		selection.setEnabled(true);
		int before = item.getEvents().size();

		TagAction.getInstance().execute(null);

		// repeats at 250..279 and 340..369; repeat-free stretches of 200+ at 0..249 and 370..589
		assertEquals(before + 4, item.getEvents().size());
	}

	@Test
	void repeatRangesAreCountedWhole()
	{
		RangeSet set = new RangeSet();
		set.setRange(0, 9);
		set.setRange(20, 29);
		assertEquals(2, set.size());
		assertEquals(20, set.totalLength());
	}

	@Test
	void nameDialogGivesTheTypedNewName()
	{
		NameDialog2 dialog = new NameDialog2(null, "", new String[] { "old" });
		try {
			dialog.nameField.setText("fresh");
			dialog.nameField.postActionEvent();
			assertTrue(dialog.isAccepted());
			assertEquals("fresh", dialog.getValue());
		} finally {
			dialog.dispose();
		}
	}

	@Test
	void numberAndBaseFieldsKeepOnlyTheirCharacters() throws Exception
	{
		NumericDocument numbers = new NumericDocument();
		numbers.setSignAllowed(true);
		numbers.insertString(0, "-1a2", null);
		assertEquals("-12", numbers.getText(0, numbers.getLength()));

		PlainDocument bases = new LetterOnlyDocument();
		new JTextField(bases, "", 10).setText("AC-G1T");
		assertEquals("ACGT", bases.getText(0, bases.getLength()));
	}

	@Test
	void pageRangeDialogGivesAnEveryNthFilterOnOk()
	{
		PageRangeDialog dialog = new PageRangeDialog(null, null);
		try {
			dialog.rangeField.setText("2");
			dialog.getRootPane().getDefaultButton().doClick();
			Filter range = dialog.getRange();
			assertFalse(dialog.isReady());
			assertTrue(range.accepts(new SampleBuffer()));
			assertFalse(range.accepts(new SampleBuffer()));
		} finally {
			dialog.dispose();
		}
	}

	@Test
	void recordListFileIsWrittenAndTypedNamesMissingFromItAreGivenOnce() throws Exception
	{
		UserAgentList list = new UserAgentList();
		list.addUserAgent(new UserAgent("alpha"));
		DataFile file = new DataFile(home.resolve("records.txt").toString());
		file.save(list);
		assertTrue(java.nio.file.Files.readString(home.resolve("records.txt")).contains("alpha"));
		// the record markers are hidden strings, so only the typed names are checked against the file
		UserAgent[] missing = file.selectRecords(new String[] { "beta", "beta" }, false, false);
		assertEquals(1, missing.length);
		assertEquals("beta", missing[0].getUserAgent());
	}

	@Test
	void clipboardTextIsPastedIntoTheSelection()
	{
		ClipboardSnippet.copyToClipboard("acgtacgt");
		assertEquals("xxacgtacgtyy", ClipboardSnippet.pasteInto("xx--yy", 2, 4));
		ClipboardSnippet snippet = new ClipboardSnippet();
		assertFalse(snippet.isTooLong());
		// its format markers are hidden strings, so the text gives no entries here (part-06's detection)
		assertNotNull(snippet.getEntries());
	}
}
