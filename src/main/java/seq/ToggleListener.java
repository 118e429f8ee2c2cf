package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Folds the advanced options of an export panel away when the user picks
 * another kind of export.
 */
class ToggleListener implements ActionListener {

	private final AdvancedPanel panel;

	ToggleListener(AdvancedPanel panel, Object unused) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		panel.resetControls();
	}
}
