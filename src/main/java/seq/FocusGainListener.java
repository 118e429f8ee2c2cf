package seq;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

//! switches the page's mode on when focus is gained
class FocusGainListener extends FocusAdapter {
	final ExtraPage panel;

	FocusGainListener(ExtraPage page) {
		panel = page;
	}

	@Override
	public void focusGained(FocusEvent event) {
		panel.setMode(true);
	}
}
