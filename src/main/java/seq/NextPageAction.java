/*
 * Moves its page viewer forward by calling nextPage whenever the action fires; the viewer is set
 * once at construction.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

class NextPageAction extends AbstractAction implements ActionListener {

	final PageViewer owner;

	private NextPageAction(PageViewer p) {
		owner = p;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.nextPage();
	}

	NextPageAction(PageViewer p, PageViewerAccess access) {
		this(p);
	}
}
