/*
 * Action whose execute sets dry run to false on the shared StartOfDocAction instance and passes
 * any error to AppRuntime.handleException.
 */
package seq;

import java.awt.event.ActionEvent;

public class CloseAction5 extends BaseAction {
	private static CloseAction5 instance = new CloseAction5();
	
	@Override
	protected void execute(ActionEvent evt) {
		try {
			StartOfDocAction action = StartOfDocAction.getInstance();
			action.setDryRun(false);
		} catch (Throwable e) {
			AppRuntime.handleException(e);
		}
	}
	
	public static CloseAction5 getInstance() {
		return instance;
	}
	
	public CloseAction5() {
		super(ActionType.bJ);
	}
}
