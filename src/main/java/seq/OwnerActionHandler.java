/*
 * Enables the page's mode combo exactly when the second mode button is selected, checking again on
 * every action it receives.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerActionHandler implements ActionListener
{
	final DisplaySettingsPage owner;
	
	private OwnerActionHandler(DisplaySettingsPage configDialog)
	{
		owner = configDialog;
	}

	public void actionPerformed(ActionEvent event)
	{
		owner.modeCombo.setEnabled(owner.secondModeButton.isSelected());
	}

	OwnerActionHandler(DisplaySettingsPage configDialog, PlaceholderClass tag)
	{
		this(configDialog);
	}
}
