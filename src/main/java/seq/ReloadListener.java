package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The refresh timer's tick: redraws the selection view. */
class ReloadListener implements ActionListener {
	final Selection owner;

	private ReloadListener(Selection owner) {
		this.owner = owner;
	}

	ReloadListener(Selection owner, ConstructorTag2 tag) {
		this(owner);
	}

	public void actionPerformed(ActionEvent event) {
		owner.refresh();
	}
}
