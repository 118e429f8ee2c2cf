package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ActivationCountAndFeatureLineJobsTest {

	@TempDir
	static Path home;

	static final java.util.List<java.awt.Window> shown = new java.util.concurrent.CopyOnWriteArrayList<>();

	@BeforeAll
	static void start() {
		System.setProperty("user.home", home.toString());
		App.main(new String[0]);
		Thread closer = new Thread(() -> {
			while (true) {
				try {
					for (java.awt.Window w : java.awt.Window.getWindows())
						if (w instanceof java.awt.Dialog && w.isShowing()) {
							shown.add(w);
							javax.swing.SwingUtilities.invokeAndWait(w::dispose);
						}
					Thread.sleep(50);
				} catch (Exception e) {
					// keeps closing the dialogs that the next tests open
				}
			}
		});
		closer.setDaemon(true);
		closer.start();
	}

	@Test
	void refreshingTheSelectedBlocksIsRefusedWithoutALicence() throws Exception {
		shown.clear();
		// from the event thread, as the menu runs it
		javax.swing.SwingUtilities.invokeLater(() -> RefreshAction5.getInstance().actionPerformed(null));
		for (int i = 0; i < 200 && shown.isEmpty(); i++)
			Thread.sleep(50);
		// unlicensed, the action's rank is the refused level: the refusal is shown and no refresh runs
		assertEquals(-397, RefreshAction5.getInstance().getRank());
		assertEquals(1, shown.size());
	}

	@Test
	void theActivationControlsStoreTheFileTheListChoiceAndTheSwitch(@TempDir Path dir) throws Exception {
		ChoiceEntry[] choices = { new ChoiceEntry("one", "1"), new ChoiceEntry("two", "2") };
		Path key = Files.writeString(dir.resolve("key"), "x");
		ActivationDialog dialog = new ActivationDialog(null, choices, false);
		dialog.firstField.setText(key.toString());
		dialog.listCombo.setSelectedIndex(1);
		dialog.offButton.doClick();
		dialog.applyButton.doClick();
		assertTrue(dialog.succeeded);
		ActivationDialog again = new ActivationDialog(null, choices, false);
		try {
			assertEquals(key.toString(), again.firstField.getText());
			assertTrue(again.listButton.isSelected());
			assertSame(choices[1], again.listCombo.getSelectedItem());
			assertTrue(again.offButton.isSelected());
			assertFalse(again.firstField.isEnabled());
		} finally {
			again.dispose();
		}
	}

	@Test
	void applyingAMissingFileWarnsOnceUnderTheDialogsTitle() throws Exception {
		ActivationDialog dialog = new ActivationDialog(null, new ChoiceEntry[0], false);
		dialog.setTitle("activation");
		dialog.firstField.setText(home.resolve("missing").toString());
		shown.clear();
		javax.swing.SwingUtilities.invokeLater(dialog.applyButton::doClick);
		for (int i = 0; i < 200 && shown.isEmpty(); i++)
			Thread.sleep(50);
		Thread.sleep(1000);
		// one warning, titled as the dialog, and nothing stored
		assertEquals(1, shown.size());
		assertEquals("activation", ((java.awt.Dialog) shown.get(0)).getTitle());
		assertFalse(dialog.succeeded);
		// the refusal is the dialog's own DetailException: the missing file, under the dialog's title
		DetailException refused = assertThrows(DetailException.class, dialog::validateInput);
		assertSame(dialog, refused.source);
		assertEquals("activation", refused.detail);
		dialog.dispose();
	}

	@Test
	void aLockedDialogKeepsTheStoredListChoice() {
		ChoiceEntry[] choices = { new ChoiceEntry("one", "1"), new ChoiceEntry("two", "2") };
		AppRuntime.getConfig().put(ActivationDialog.CHOICE_KEY, "2");
		ActivationDialog.lastChoice = null;
		ActivationDialog dialog = new ActivationDialog(null, choices, true);
		assertSame(choices[1], dialog.listCombo.getSelectedItem());
		// locked, another entry goes back to the stored one
		dialog.listCombo.setSelectedIndex(0);
		assertSame(choices[1], dialog.listCombo.getSelectedItem());
		dialog.dispose();
	}

	@Test
	void theActivationCommandOpensTheControlsWithWhatWasStored() throws Exception {
		AppRuntime.getConfig().put(ActivationDialog.FIRST_KEY, "stored-key");
		AppRuntime.getConfig().put(ActivationDialog.SWITCH_KEY, "false");
		shown.clear();
		javax.swing.SwingUtilities.invokeLater(() -> ActivationAction.getInstance().actionPerformed(null));
		for (int i = 0; i < 200 && shown.isEmpty(); i++)
			Thread.sleep(50);
		ActivationDialog dialog = (ActivationDialog) shown.get(0);
		assertEquals("stored-key", dialog.firstField.getText());
		assertTrue(dialog.offButton.isSelected());
		assertEquals("", dialog.refreshButton.getText()); // no label: empty, as the other buttons'
		// what was typed and not applied goes back to the stored value
		// on the event thread, where the closer disposes the dialog too
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			dialog.firstField.setText("typed");
			dialog.refreshButton.doClick();
		});
		assertEquals("stored-key", dialog.firstField.getText());
	}

	@Test
	void countingAColumnFoldsEveryBaseIntoTheOneSlotThatTheHiddenAlphabetLeaves() {
		ItemList column = new ItemList();
		for (String s : new String[] { "AC", "AG", "CT" })
			column.add(new Item("r" + s, s));
		NucleotideCounter counter = new NucleotideCounter(column, 0);
		// the alphabet is hidden: the counts have one slot, which each base fills as itself and as the total
		assertEquals(6, counter.getTotalCount());
		assertEquals(6, counter.getCount('A'));
		assertEquals(0, counter.getCount('C'));
		assertEquals("6;0;0;0;0;", counter.format(";"));
	}

	@Test
	void featureLinesAreSkippedByTheReader() throws Exception {
		// the reader's hidden keyword is found in every line, so a feature line is logged and skipped;
		// its range parser would fail on the hidden keywords too
		SequenceReader reader = new SequenceReader(new java.io.BufferedReader(new java.io.StringReader("next\n")), null, null, false);
		assertEquals("next", reader.readCommand("FT   gene   1..5"));
		assertThrows(NumberFormatException.class, () -> new RangeSpec(reader, "FT   gene   1..5"));
	}
}
