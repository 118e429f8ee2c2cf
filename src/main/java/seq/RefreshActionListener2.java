package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The delayed refresh's tick: reloads the folder table's rows. */
class RefreshActionListener2 implements ActionListener {
	final ColumnSettings owner;

	private RefreshActionListener2(ColumnSettings owner) {
		this.owner = owner;
	}

	RefreshActionListener2(ColumnSettings owner, ConstructorTag2 tag) {
		this(owner);
	}

	public void actionPerformed(ActionEvent event) {
		owner.refresh();
	}
}
