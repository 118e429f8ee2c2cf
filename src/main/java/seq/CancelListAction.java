/*
 * Marks its list dialog cancelled and then disposes it, so the flag is already set when the dialog
 * closes.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelListAction extends AbstractAction {

	final ListDialog owner;

	private CancelListAction(ListDialog dialog) {
		owner = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.cancelled = true;
		owner.dispose();
	}

	CancelListAction(ListDialog dialog, ListDialogAccess access) {
		this(dialog);
	}
}
