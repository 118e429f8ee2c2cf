/*
 * Action listener that closes its owning OptionsDialog when fired; the package constructor takes
 * an EmptyMarkerB argument and ignores it.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetListener implements ActionListener {
	final OptionsDialog owner;

	private ResetListener(OptionsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		this.owner.close();
	}

	ResetListener(OptionsDialog owner, EmptyMarkerB marker) {
		this(owner);
	}
}
