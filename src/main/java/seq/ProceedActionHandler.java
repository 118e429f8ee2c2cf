/*
 * Action listener that makes the preferences panel select its default options each time it fires;
 * it holds only the panel reference.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProceedActionHandler implements ActionListener
{
	final PreferencesPanel owner;
	
	private ProceedActionHandler(PreferencesPanel preferencesDialog)
	{
		owner = preferencesDialog;
	}

	public void actionPerformed(ActionEvent event)
	{
		owner.selectDefaults();
	}

	ProceedActionHandler(PreferencesPanel preferencesDialog, ConstructorTag3 tag)
	{
		this(preferencesDialog);
	}
}
