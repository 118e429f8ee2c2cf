package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerActionHandler implements ActionListener
{
	final ConfigPanel owner;
	
	private OwnerActionHandler(ConfigPanel configDialog)
	{
		owner = configDialog;
	}

	public void actionPerformed(ActionEvent event)
	{
		owner.modeCombo.setEnabled(owner.secondModeButton.isSelected());
	}

	OwnerActionHandler(ConfigPanel configDialog, PlaceholderClass tag)
	{
		this(configDialog);
	}
}
