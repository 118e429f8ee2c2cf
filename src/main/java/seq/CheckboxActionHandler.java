/*
 * Keeps the panel's dependent controls in step with its primary checkbox: each action reads the
 * checkbox state and enables the controls when it is checked, disables them otherwise.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckboxActionHandler implements ActionListener
{
	final PreferencesPanel owner;
	
	private CheckboxActionHandler(PreferencesPanel preferencesDialog)
	{
		owner = preferencesDialog;
	}

	public void actionPerformed(ActionEvent event)
	{
		boolean selected = owner.primaryCheck.isSelected();
		owner.setControlsEnabled(selected);
	}

	CheckboxActionHandler(PreferencesPanel preferencesDialog, ConstructorTag3 tag)
	{
		this(preferencesDialog);
	}
}
