/*
 * Forwards each triggered action to its report window's hide3 method; the window is stored once
 * through the delegating constructor.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

class ToolbarInvokeAction extends AbstractAction implements ActionListener {

	final ReportWindow owner;

	private ToolbarInvokeAction(ReportWindow owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.hide3();
	}

	ToolbarInvokeAction(ReportWindow owner, ReportWindowAccess access) {
		this(owner);
	}
}
