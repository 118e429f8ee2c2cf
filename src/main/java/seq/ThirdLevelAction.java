/*
 * Singleton menu action that applies level 3 to the selected index of the current workspace item,
 * then refreshes the view. It skips the work when no item is open or it is not panel type 1.
 */
package seq;

public class ThirdLevelAction extends MenuAction {

	private static int level = 3;
	private static String commandKey = ActionType.thirdLevelKey;
	/**
	 * Static initializers run top to bottom, so commandKey is set before this constructor passes
	 * it to MenuAction.
	 */
	private static ThirdLevelAction instance = new ThirdLevelAction();

	/**
	 * Constructor
	 */
	private ThirdLevelAction() {
		super(ThirdLevelAction.commandKey);
		this.setEnabled(true);
	}
	
	/**
	 * actionPerformed
	 * @param e
	 */
	@Override
	public void actionPerformed(
		java.awt.event.ActionEvent e) {
		try {
			AbstractDetailPanel panel = 
				App.getWorkspace().getCurrentItem();
			if(
					(panel == null) 
					|| !panel.isPanelType(1)
			) {
				return;
			}
			Selection selection = 
				(Selection)panel;
			selection.applyLevel(selection.getSelectedIndex(), ThirdLevelAction.level );
			selection.refreshView();
		}
		catch (Throwable t) {
			App.handleError(t);
		}
	}
	
	public static ThirdLevelAction getInstance() {
		return ThirdLevelAction.instance;
	}
}
