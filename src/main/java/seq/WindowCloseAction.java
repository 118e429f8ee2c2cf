/*
 * Action that closes a TableDialog by disposing it, with no other change to the dialog's state.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class WindowCloseAction extends AbstractAction {
	final TableDialog owner;
	
	WindowCloseAction(TableDialog owner)
	{
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent evt) {
		owner.dispose();
	}
}
