/*
 * Clears the list dialog's cancelled flag, writes the dialog's items to the application settings,
 * and only then disposes the dialog.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SaveListAction extends AbstractAction {

	final ListDialog owner;
	
	private SaveListAction(ListDialog dialog) {
		owner = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.cancelled = false;
		App.getSettings().setList(owner.getItems());
		owner.dispose();
	}

	SaveListAction(ListDialog dialog, ListDialogAccess access) {
		this(dialog);
	}
}
