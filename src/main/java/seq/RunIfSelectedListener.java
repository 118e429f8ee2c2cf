package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the advanced options of an export panel, or folds them away when
 * they are shown.
 */
class RunIfSelectedListener implements ActionListener {

	private final AdvancedPanel panel;

	RunIfSelectedListener(AdvancedPanel panel, Object unused) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		if (panel.isLabelShown()) {
			panel.resetControls();
		}
		else {
			panel.activate();
		}
	}
}
