/*
 * Decides whether an action is enabled for the current selection and remembers the item it will
 * work on. updateEnabled checks the selection, the group or item count and the chosen item's
 * activity in turn, using the subclass accept hooks. Subclasses read target and selectedItems when
 * they perform.
 */
package seq;

/** Base class for actions acting upon the current selection. */
public abstract class SelectionAction extends BaseAction {

	protected SelectionAction(String command) {
		super(command);
	}

	protected abstract boolean acceptsSelection(Selection3 base1);

	protected abstract boolean acceptsBlock(Document2 base1);

	protected abstract boolean acceptsItem(Item base1);

	/** Enables/disables the action from currently selected items. */
	public void updateEnabled(Selection3 base1, ItemCounter c, AbstractDetailPanel d) {
		String s = BaseAction.currentLabel();
		boolean accepted;
		decision: {
			if (base1 == null || d == null) {
				accepted = false;
				if (s != null)
					break decision;
			}

			if (!acceptsSelection(base1)) {
				accepted = false;
				if (s != null)
					break decision;
			}

			boolean hasDocuments = c.getGroupCount() > 0;
			int n = 0;
			if (hasDocuments) {
				n = c.getGroupCount();
				if (s == null)
					n = c.getItemCount();
			} else {
				n = c.getItemCount();
			}

			// Zero items never qualify; several qualify only when acceptsGroup allows it, which by
			// default requires a whole selection.
			if (n == 0 || (n > 1 && !acceptsGroup(base1))) {
				accepted = false;
				if (s != null)
					break decision;
			}

			Item item = null;
			if (hasDocuments) {
				item = base1.getPrimaryItem();
				if (s == null)
					item = base1.getFallbackItem();
			} else {
				item = base1.getFallbackItem();
			}

			int j = 0;
			if (!item.isActive()) {
				j = 0;
				accepted = false;
				if (s != null)
					break decision;
			}
			if (hasDocuments) {
				j = acceptsBlock((Document2) item) ? 1 : 0;
				if (s == null)
					j = acceptsItem(item) ? 1 : 0;
			} else {
				j = acceptsItem(item) ? 1 : 0;
			}

			accepted = j != 0;
			if (accepted)
				target = item;
		}

		// On rejection both fields are cleared, so perform cannot act on a target or event list
		// left over from an earlier selection.
		setEnabled(accepted);
		if (!accepted) {
			target = null;
			selectedItems = null;
		}
	}

	protected boolean acceptsGroup(Selection3 base1) {
		return base1.isWhole();
	}

	protected Item target = null;

	protected EventList selectedItems = null;
}
