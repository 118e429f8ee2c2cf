package seq;

import javax.swing.AbstractAction;

/**
 * Base of the workspace's actions that toolbars, menus and the GUI self-test
 * hand around: a Swing action that may carry the key of its entry in
 * {@link ActionType}. The licence checks of a run are made by
 * {@link MenuAction#checkState()}.
 */
public abstract class LicensedAction extends AbstractAction {

	public LicensedAction(String name) {
		super(name);
	}

	/**
	 * The key of the action's entry; null for an action built without one.
	 */
	public String getActionKey() {
		return null;
	}
}
