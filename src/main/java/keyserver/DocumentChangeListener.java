package keyserver;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * An edit in ServerFieldsPanel enables its Apply and Revert buttons.
 */
class DocumentChangeListener implements DocumentListener
{
	final ServerFieldsPanel panel;

	DocumentChangeListener(ServerFieldsPanel panel)
	{
		this.panel = panel;
	}

	public void insertUpdate(DocumentEvent e)
	{
		panel.enableButtons();
	}

	public void removeUpdate(DocumentEvent e)
	{
		panel.enableButtons();
	}

	public void changedUpdate(DocumentEvent e)
	{
		panel.enableButtons();
	}
}
