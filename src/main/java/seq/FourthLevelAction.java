/*
 * Singleton menu action that applies level 4 to the selected index of the current workspace item
 * and refreshes its view. It returns without change when no item is open or the item is not of
 * panel type 1.
 */
package seq;

public class FourthLevelAction extends MenuAction {

	private static int level = 4;
	private static String commandKey = ActionType.fourthLevelKey;
	/**
	 * Static fields initialize in order, so level and commandKey are set before this constructor
	 * call reads commandKey.
	 */
	private static FourthLevelAction instance = new FourthLevelAction();

	/**
	 * Constructor
	 */
	private FourthLevelAction() {
		super(FourthLevelAction.commandKey);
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
			selection.applyLevel(selection.getSelectedIndex(), FourthLevelAction.level );
			selection.refreshView();
		}
		catch (Throwable t) {
			App.handleError(t);
		}
	}
	
	public static FourthLevelAction getInstance() {
		return FourthLevelAction.instance;
	}
}
