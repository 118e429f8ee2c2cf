package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;

import org.junit.jupiter.api.Test;

/** Runs under Xvfb: the dialogs are windows. */
class InputDialogsTest
{
	@Test
	void numberDialogKeepsTheTypedNumberOnOk()
	{
		NumberInputDialog dialog = new NumberInputDialog();
		dialog.numberField.setText("12");
		new ConfirmTextListener(dialog).actionPerformed(null);
		assertEquals(12, dialog.getValue());
		assertFalse(dialog.isCancelled());
	}

	@Test
	void choiceDialogKeepsTextAndChoiceUnlessCancelled()
	{
		ChoiceDialog dialog = new ChoiceDialog((Frame) null);
		dialog.nameField.setText("GAATTC");
		dialog.choices.setSelectedIndex(3);
		assertEquals("GAATTC", dialog.getInitialText());
		assertTrue(dialog.isFirstChoice());
		assertFalse(dialog.isSecondChoice());
		new ButtonListenerB(dialog).actionPerformed(null);
		assertTrue(dialog.isCancelled());
		assertFalse(dialog.isFirstChoice());
	}

	@Test
	void optionDialogPicksTheOptionOfAShortcutKey()
	{
		javax.swing.KeyStroke d = javax.swing.KeyStroke.getKeyStroke('d');
		javax.swing.Timer press = new javax.swing.Timer(300, e -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w.isShowing() && w instanceof javax.swing.JDialog) {
					javax.swing.JRootPane root = ((javax.swing.JDialog) w).getRootPane();
					Object key = root.getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(d);
					if (root.getActionMap().get(key) instanceof OptionKeyAction)
						root.getActionMap().get(key).actionPerformed(null);
					else
						w.dispose();
				}
		});
		press.setRepeats(false);
		press.start();
		String[] options = { "keep", "drop", "later" };
		assertSame(options[2], new OptionPaneDialog(options, "?", "t", new javax.swing.KeyStroke[] { null, null, d }).getResult());
	}
}
