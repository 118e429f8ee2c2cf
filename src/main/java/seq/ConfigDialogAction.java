package seq;

import java.awt.event.ActionEvent;

/** Opens a bulk window for the current block. */
public class ConfigDialogAction extends DialogAction {

	private ConfigDialogAction() {
		super(ActionType.CONFIG);
		setEnabled(false);
	}

	@Override
	protected boolean acceptsSelection(Selection3 base) {
		return base.isWhole();
	}

	@Override
	protected boolean acceptsItem(Item base) {
		return false;
	}

	@Override
	protected boolean acceptsBlock(Document2 base) {
		if (!base.isActive()) {
			return false;
		}
		try {
			if (base == ((Selection) App.getCurrentItem()).getCurrentBlock()) {
				return true;
			}
		} catch (Exception e) {
			// treated as not the current block
		}
		return false;
	}

	@Override
	protected void perform(ActionEvent e) {
		try {
			new BulkSequenceWindow(App.getMainFrame2(), target).show();
		} catch (Throwable ex) {
			App.reportError(ex);
		}
	}

	/** Returns the singleton instance. */
	public static DialogAction instance4() {
		return INSTANCE2;
	}

	/** Shared instance. */
	private static ConfigDialogAction INSTANCE2 = new ConfigDialogAction();
}
