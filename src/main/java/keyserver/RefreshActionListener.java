package keyserver;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Apply: checks the panel's fields, saves them and disables the buttons.
 */
class RefreshActionListener implements ActionListener
{
	final KeyButtonPanel panel;

	RefreshActionListener(KeyButtonPanel panel)
	{
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e)
	{
		try
		{
			panel.reset();
			panel.handleAction();
			panel.disableButtons();
		}
		catch (FieldValidationException ex)
		{
			// the field stays for the user to mend
		}
	}
}
