package seq;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

// Leaving the name field: the label preview takes the new name.
class RequiredFieldListener extends FocusAdapter {
    final SequenceOptionsPanel2 panel;

    RequiredFieldListener(SequenceOptionsPanel2 panel) {
        this.panel = panel;
    }

    @Override
    public void focusLost(FocusEvent e) {
        panel.updatePreview();
    }
}
