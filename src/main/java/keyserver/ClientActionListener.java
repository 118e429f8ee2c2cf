package keyserver;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An edit in KeyOptionsPanel enables its Apply and Revert buttons.
 */
class ClientActionListener implements ActionListener
{
	final KeyOptionsPanel panel;

	ClientActionListener(KeyOptionsPanel panel)
	{
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e)
	{
		panel.enableButtons();
	}
}
