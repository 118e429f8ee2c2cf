/*
 * Forwards each triggered action to its list dialog's editItem method; the dialog is fixed when
 * the action is built.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EditItemAction extends AbstractAction {

	final ListDialog owner;

	private EditItemAction(ListDialog dialog) {
		owner = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.editItem();
	}

	EditItemAction(ListDialog dialog, ListDialogAccess access) {
		this(dialog);
	}
}
