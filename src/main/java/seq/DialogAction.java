/*
 * Enables itself for a range, caret or whole selection whose chosen item or block is active, then
 * opens a SequenceWindow on the target that updateEnabled picked; any failure is reported instead
 * of thrown. The single shared instance starts disabled.
 */
package seq;

import java.awt.event.ActionEvent;

/** Opens a window for the currently selected item. */
public class DialogAction extends SelectionAction {

	private DialogAction() {
		super(ActionType.DIALOG);
		setEnabled(false);
	}

	/**
	 * Lets subclasses supply their own command while reusing the window-opening flow.
	 */
	protected DialogAction(String command) {
		super(command);
	}

	@Override
	protected boolean acceptsSelection(Selection3 base) {
		return base.hasRange() || base.hasCaret() || base.isWhole();
	}

	@Override
	protected boolean acceptsBlock(Document2 base) {
		return base.isActive();
	}

	@Override
	protected boolean acceptsItem(Item base) {
		return base.isActive();
	}

	@Override
	protected void perform(ActionEvent e) {
		try {
			new SequenceWindow(App.getMainFrame2(), target).show();
		} catch (Throwable ex) {
			App.reportError(ex);
		}
	}

	/** Returns the singleton instance. */
	public static DialogAction instance() {
		return INSTANCE;
	}

	/** Shared instance. */
	private static DialogAction INSTANCE = new DialogAction();
}
