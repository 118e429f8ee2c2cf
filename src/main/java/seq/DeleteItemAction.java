/*
 * Forwards each triggered action to its list dialog's deleteItem method; the dialog is fixed when
 * the action is built.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DeleteItemAction extends AbstractAction {

	final ListDialog owner;

	private DeleteItemAction(ListDialog dialog) {
		owner = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.deleteItem();
	}

	DeleteItemAction(ListDialog dialog, ListDialogAccess access) {
		this(dialog);
	}
}
