/*
 * Singleton menu action that saves the session through Environment, passing any Throwable to
 * App.handleError.
 */
package seq;

public class QuitAction extends MenuAction {
	
	private static QuitAction instance = new QuitAction();

	private QuitAction() {
		super(ActionType.quitKey);
	}
	
	@Override
	public void actionPerformed(java.awt.event.ActionEvent e) {
		try {
			Environment.saveSession();
		} catch (Throwable t) {
			App.handleError(t);
		}
	}
	
	public static QuitAction getInstance() {
		return QuitAction.instance;
	}
}
