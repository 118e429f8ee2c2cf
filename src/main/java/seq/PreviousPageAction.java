/*
 * Moves its page viewer back by calling previousPage whenever the action fires; the viewer is set
 * once at construction.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

class PreviousPageAction extends AbstractAction implements ActionListener {

	final PageViewer owner;

	private PreviousPageAction(PageViewer p) {
		owner = p;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.previousPage();
	}

	PreviousPageAction(PageViewer p, PageViewerAccess access) {
		this(p);
	}
}
