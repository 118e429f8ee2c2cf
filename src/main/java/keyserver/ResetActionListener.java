package keyserver;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Revert: shows the saved values again and disables the buttons.
 */
class ResetActionListener implements ActionListener
{
	final KeyButtonPanel panel;

	ResetActionListener(KeyButtonPanel panel)
	{
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e)
	{
		panel.buildControls();
		panel.disableButtons();
	}
}
