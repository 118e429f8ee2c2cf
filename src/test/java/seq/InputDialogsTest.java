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
}
