/*
 * Removes the list dialog's selected item from its items and refreshes the list, unless the item
 * also appears in the source's items, which raises a duplicate warning.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RemoveSelectedAction extends AbstractAction {

	final ListDialog owner;

	private RemoveSelectedAction(ListDialog dialog) {
		owner = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TokenEntry[] tokens = TokenSource.entries();
		String item = (String) owner.list.getSelectedValue();
		if (isListed(item)) {
			owner.warnDuplicate();
			// The warning stops the removal only when TokenSource.entries() is non-null.
			if (tokens != null) {
				return;
			}
		}
		owner.items.remove(item);
		ListDialog.updateList(owner, null);
	}

	private boolean isListed(String item) {
		TokenEntry[] tokens = TokenSource.entries();
		String[] result = owner.source.getItems();
		for (int i = 0; i < result.length; i++) {
			boolean equal = result[i].equals(item);
			// With null tokens only the first source item is compared.
			if (tokens == null) {
				return equal;
			}
			if (equal) {
				return true;
			}
		}
		return false;
	}

	RemoveSelectedAction(ListDialog dialog, ListDialogAccess access) {
		this(dialog);
	}
}
