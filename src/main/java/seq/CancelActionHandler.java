/*
 * Button listener that, on any action, asks the owning preferences panel to update its visibility;
 * it keeps only that panel reference.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionHandler implements ActionListener
{
	final PreferencesPanel owner;
	
	private CancelActionHandler(PreferencesPanel preferencesDialog)
	{
		owner = preferencesDialog;
	}

	public void actionPerformed(ActionEvent event)
	{
		owner.updateVisibility();
	}

	CancelActionHandler(PreferencesPanel preferencesDialog, ConstructorTag3 tag)
	{
		this(preferencesDialog);
	}
}
