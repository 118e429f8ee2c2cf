/*
 * Options-menu action that flips the status-bar visibility setting and then has the owning menu
 * dispatch its command.
 */
package seq;

import java.awt.event.ActionEvent;

class ToggleFifthFlagAction extends MenuAction {
	final OptionsMenu owner;

	ToggleFifthFlagAction(OptionsMenu owner) {
		super(ActionType.TOGGLE_STATUS_BAR);
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		ThemeSettings s = App.getSettings();
		boolean bIsOn = !s.getShowStatusBar();
		s.setShowStatusBar(bIsOn);
		this.owner.dispatchCommand();
	}
}
