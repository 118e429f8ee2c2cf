package seq;

import java.awt.event.ActionEvent;

/**
 * Base of the actions that move the chosen items to a folder (see
 * {@link ActionCommand}); a subclass may steer a run by overriding
 * {@link #performAction}, whose default is the move. Each move is noted in
 * the log.
 */
public abstract class BaseAction2 extends ActionCommand {

	public BaseAction2(String key, String name) {
		super(key, name);
		setEnabled(true);
	}

	@Override
	protected void execute(ActionEvent e) {
		performAction(e);
	}

	@Override
	protected void performAction(ActionEvent e) {
		super.execute(e);
	}

	/** Notes in the log that the items (with the children given) went to the destination. */
	protected void recordOperation(String label, ItemList children, ItemList items, String destination) {
		int count = items.size() + (children == null ? 0 : children.size());
		App.log(label + count + " " + destination);
	}
}
