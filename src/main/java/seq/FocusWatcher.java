package seq;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

//! keeps the page's key-file mode in step with the component that gains focus
class FocusWatcher extends FocusAdapter {
	final ExtraPage panel;

	FocusWatcher(ExtraPage page) {
		panel = page;
	}

	@Override
	public void focusGained(FocusEvent event) {
		panel.setMode(panel.pathField.hasFocus() || panel.keyringRadio.hasFocus() || panel.pathField.getText().length() > 1);
	}
}
