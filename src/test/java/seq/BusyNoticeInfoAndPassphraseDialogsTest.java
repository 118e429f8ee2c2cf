package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import keyserver.ExtendedLicense;

/** The small dialogs of the runtime services: busy countdown, notice log, info box, passphrase prompt and the beeping option box. Under Xvfb. */
class BusyNoticeInfoAndPassphraseDialogsTest
{
	@AfterEach
	void closeWindows() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog)
					w.dispose();
		});
	}

	private static List<JButton> buttons(Container c, List<JButton> found)
	{
		for (Component k : c.getComponents()) {
			if (k instanceof JButton && k.isVisible() && (c instanceof ButtonBarPanel || c instanceof javax.swing.JOptionPane || c.getParent() instanceof javax.swing.JOptionPane))
				found.add((JButton) k);
			if (k instanceof Container)
				buttons((Container) k, found);
		}
		return found;
	}

	private static <T extends Window> T showing(Class<T> type) throws Exception
	{
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	void theBusyDialogCountsDownBeforeItsButtonMayCloseIt() throws Exception
	{
		Thread owner = new Thread(() -> new BusyDialog((Frame) null, "busy", "please wait", 1, false));
		owner.start();
		BusyDialog busy = showing(BusyDialog.class);
		assertNotNull(busy);
		JButton first = buttons(busy.getContentPane(), new ArrayList<>()).get(0);
		assertFalse(first.isEnabled()); // counting down
		for (int i = 0; i < 60 && !first.isEnabled(); i++)
			Thread.sleep(50);
		assertTrue(first.isEnabled());
		SwingUtilities.invokeAndWait(first::doClick);
		owner.join(5000);
		assertFalse(owner.isAlive());
		assertFalse(busy.isDisplayable());
	}

	@Test
	void theNoticeDialogLogsEachMessageAndItsModalButtonHidesIt() throws Exception
	{
		NoticeDialog[] made = new NoticeDialog[2];
		Object text = StringTable.table.put("", "Notice"); // the keys of the dialogs' texts are hidden strings: ""
		try {
			SwingUtilities.invokeAndWait(() -> {
				made[0] = new NoticeDialog(null, false);
				made[0].handle("first");
				made[0].handle("second");
			});
		} finally {
			StringTable.table.put("", text);
		}
		assertEquals("Notice", made[0].titleLabel.getText());
		assertTrue(made[0].isShowing());
		assertEquals("firstsecond", made[0].messageArea.getText()); // the separator line is a hidden string
		SwingUtilities.invokeAndWait(() -> made[1] = new NoticeDialog(null, true));
		SwingUtilities.invokeLater(made[1]::showDialog);
		for (int i = 0; i < 100 && !made[1].isShowing(); i++)
			Thread.sleep(50);
		SwingUtilities.invokeAndWait(() -> buttons(made[1].getContentPane(), new ArrayList<>()).get(0).doClick());
		assertFalse(made[1].isVisible());
		assertFalse(made[1].visibleFlag);
	}

	@Test
	void theInfoDialogIsAcceptedByItsOkButtonButItsTableHasNoPadding() throws Exception
	{
		InfoDialog[] made = new InfoDialog[1];
		SwingUtilities.invokeAndWait(() -> made[0] = new InfoDialog((Frame) null, false, false));
		InfoDialog info = made[0];
		info.setPrimaryText("owner");
		assertEquals("owner", info.primaryField.getText());
		// the padding text is a hidden string: the table cannot be laid out
		assertThrows(StringIndexOutOfBoundsException.class,
			() -> info.showTable(new String[] { "g" }, new String[] { "1.0" }, new String[] { "f.txt" }));
		SwingUtilities.invokeLater(info::display);
		assertSame(info, showing(InfoDialog.class));
		SwingUtilities.invokeAndWait(() -> buttons(info.getContentPane(), new ArrayList<>()).get(0).doClick());
		assertTrue(info.isAccepted());
		assertFalse(info.isDisplayable());
	}

	@Test
	void thePassphraseDialogKeepsTheTypedPasswordAndTheRememberChoice() throws Exception
	{
		App.initSettings();
		ExtendedLicense info = new ExtendedLicense();
		info.setLevel(3, true); // a session level that asks for its password
		PassphraseDialog[] made = new PassphraseDialog[1];
		SwingUtilities.invokeAndWait(() -> made[0] = new PassphraseDialog(info));
		PassphraseDialog dialog = made[0];
		assertTrue(dialog.textRadio.isSelected());
		assertTrue(dialog.passwordField.isEnabled());
		SwingUtilities.invokeAndWait(() -> {
			dialog.passwordField.setText("s3cret");
			dialog.rememberCheckBox.setSelected(true);
			buttons(dialog.getContentPane(), new ArrayList<>()).get(0).doClick();
		});
		assertEquals("s3cret", dialog.getKeyName());
		assertTrue(dialog.isFlagged());
		assertFalse(dialog.isCancelled()); // not cancelled
		assertFalse(dialog.isDisplayable());
	}

	@Test
	void theOptionBoxAnswersWithTheIndexOfThePressedButton() throws Exception
	{
		int[] answer = { -9 };
		Thread owner = new Thread(() -> answer[0] = OptionDialog2.showOptionStatic("pick", "which one?", 2, new String[] { "one", "two" }));
		owner.start();
		JDialog box = null;
		for (int i = 0; i < 100 && box == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && "pick".equals(((JDialog) w).getTitle()))
					box = (JDialog) w;
		}
		assertNotNull(box);
		JDialog shown = box;
		// the option pane clears its value when its window has been shown: press once that has run
		Thread.sleep(200);
		SwingUtilities.invokeAndWait(() -> {
		});
		SwingUtilities.invokeAndWait(() -> {
			for (JButton b : buttons(shown.getContentPane(), new ArrayList<>()))
				if ("two".equals(b.getText()))
					b.doClick();
		});
		owner.join(5000);
		assertEquals(1, answer[0]);
	}
}
