/*
 * Singleton menu action that applies level 5 to the selected index of the current workspace item,
 * then refreshes its view. It does nothing when no item is open or the item does not report panel
 * type 1.
 */
package seq;

public class FifthLevelAction extends MenuAction {

	private static int level = 5;
	private static String commandKey = ActionType.fifthLevelKey;
	/**
	 * The instance is declared after level and commandKey, so the constructor sees both already
	 * set when it runs at class load.
	 */
	private static FifthLevelAction instance = new FifthLevelAction();

	/**
	 * Constructor
	 */
	private FifthLevelAction() {
		super(FifthLevelAction.commandKey);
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
			selection.applyLevel(selection.getSelectedIndex(), FifthLevelAction.level );
			selection.refreshView();
		}
		catch (Throwable t) {
			App.handleError(t);
		}
	}
	
	public static FifthLevelAction getInstance() {
		return FifthLevelAction.instance;
	}
}
