/*
 * Singleton menu action that applies level 2 to the selected index of the current workspace item
 * and then refreshes the view. It exits early when no item is open or the item does not report
 * panel type 1.
 */
package seq;

public class SecondLevelAction extends MenuAction {

	private static int level = 2;
	private static String commandKey = ActionType.secondLevelKey;
	/**
	 * Declared after level and commandKey so those statics are already assigned when this eager
	 * constructor call runs.
	 */
	private static SecondLevelAction instance = new SecondLevelAction();

	/**
	 * Constructor
	 */
	private SecondLevelAction() {
		super(SecondLevelAction.commandKey);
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
			selection.applyLevel(selection.getSelectedIndex(), SecondLevelAction.level );
			selection.refreshView();
		}
		catch (Throwable t) {
			App.handleError(t);
		}
	}
	
	public static SecondLevelAction getInstance() {
		return SecondLevelAction.instance;
	}
}
