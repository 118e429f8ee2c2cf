/*
 * Forwards each triggered action to its list dialog's addItem method; the dialog is fixed at
 * construction and never changes.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AddItemAction extends AbstractAction {

	final ListDialog owner;

	private AddItemAction(ListDialog dialog) {
		owner = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.addItem();
	}

	AddItemAction(ListDialog dialog, ListDialogAccess access) {
		this(dialog);
	}
}
