/*
 * Provides one enabled toggle action whose handler, after beginAction, builds an UpdateChecker
 * from the application settings, switches the main window to the wait cursor and runs the update
 * check.
 */
package seq;

import java.awt.event.ActionEvent;

public class RestartAction extends ToggleAction {

    private static RestartAction	instance	= new RestartAction();
	
	private RestartAction() {
		super(ActionType.RESTART);
		this.setEnabled(true);
	}

	public	void	actionPerformed(ActionEvent evt) {
		beginAction();
		UpdateChecker checker = new UpdateChecker(AppContext.getSettings());
		AppContext.getMainWindow().setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
		checker.checkForUpdates();
	}

	public static RestartAction	getInstance() {
		return instance;
	}

}
