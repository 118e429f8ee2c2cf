package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;

import javax.swing.JCheckBox;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The preferences dialog's OK stores the visited page; the generic option dialog's Run stores its entries;
 * the print option panel gives its choices as a print model and stores them; the run-settings confirmation keeps its flags. */
class PreferencesDialogOkTest
{
	@TempDir
	static Path home;

	@BeforeAll
	static void start()
	{
		System.setProperty("user.home", home.toString());
		App.main(new String[0]);
	}

	@Test
	void okStoresTheVisitedPathPage()
	{
		String before = Settings.getFirstPath();
		SettingsDialog4.reset();
		SettingsDialog4 dialog = null;
		for (Window w : Window.getWindows())
			if (w instanceof SettingsDialog4)
				dialog = (SettingsDialog4) w;
		assertNotNull(dialog);
		try {
			int index = 0;
			while (!(dialog.pages[index] instanceof PathSettingsPanel))
				index++;
			dialog.selectIndex(index);
			((PathSettingsPanel) dialog.pages[index]).pathField.setText("/data/prefs");
			new ExecuteAction2(dialog).actionPerformed(null);
			assertEquals("/data/prefs", Settings.getFirstPath());
			assertFalse(dialog.isVisible());
		} finally {
			Settings.setFirstPath(before);
			dialog.dispose();
		}
	}

	@Test
	void okStoresTheModeChosenOnTheModePage()
	{
		int before = Settings.getMode();
		SettingsDialog4.reset();
		SettingsDialog4 dialog = null;
		for (Window w : Window.getWindows())
			if (w instanceof SettingsDialog4)
				dialog = (SettingsDialog4) w;
		try {
			int index = 0;
			while (!(dialog.pages[index] instanceof ModeSettingsPanel))
				index++;
			dialog.selectIndex(index);
			((ModeSettingsPanel) dialog.pages[index]).fourthRadio.setSelected(true); // the file mode
			new ExecuteAction2(dialog).actionPerformed(null);
			assertEquals(5, Settings.getMode());
		} finally {
			Settings.setMode(before);
			dialog.dispose();
		}
	}

	@Test
	void optionDialogRunStoresTheEntriesAndSucceeds()
	{
		DialogModel model = new DialogModel();
		Setting flag = new Setting("verbose", "", false);
		model.getEntries().addItem(flag);
		CommandSpec typed = new CommandSpec("k", "", new String[] { "1", "2" }, "", 5, "k=");
		model.getEntries().addItem(typed);
		MultiPanelDialog dialog = new MultiPanelDialog((java.awt.Frame) null, model);
		try {
			JCheckBox box = null;
			for (ValueForm form : dialog.panels)
				for (Object w : form.widgets)
					if (w instanceof JCheckBox)
						box = (JCheckBox) w;
					else if (w instanceof ValidatingComboBox)
						((ValidatingComboBox) w).setSelectedItem("17"); // typed into the editable choice
			box.setSelected(true);
			dialog.getRootPane().getDefaultButton().doClick();
			assertTrue(dialog.isSucceeded());
			assertTrue(flag.getBoolValue());
			assertEquals("17", typed.getStringValue());
		} finally {
			dialog.dispose();
		}
	}

	@Test
	void printOptionPanelGivesItsChoicesAndStoresThem()
	{
		int before = Settings.getCount();
		try {
			SettingsPanel panel = new SettingsPanel("", 1, 20, 20);
			panel.countCombo.setSelectedItem(Integer.valueOf(5));
			assertEquals(5, ((ViewSettings) panel.getModel()).getWidth());
			panel.load();
			assertEquals(5, Settings.getCount());
		} finally {
			Settings.setCount(before);
		}
	}

	@Test
	void runSettingsConfirmationKeepsTheCheckedFlag()
	{
		ConfirmDialog dialog = new ConfirmDialog((javax.swing.JDialog) null);
		try {
			java.util.List<JCheckBox> boxes = new java.util.ArrayList<JCheckBox>();
			for (Object w : dialog.panel.widgets)
				if (w instanceof JCheckBox)
					boxes.add((JCheckBox) w);
			assertEquals(2, boxes.size());
			boxes.get(1).setSelected(true);
			dialog.getRootPane().getDefaultButton().doClick();
			assertTrue(dialog.isConfirmed());
			assertTrue(dialog.canCancel());
			assertEquals("true", dialog.getChoices()[2]);
		} finally {
			dialog.dispose();
		}
	}
}
