package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// A label part switched on or off: the label preview follows.
class CheckBoxListener implements ActionListener {
    final SequenceOptionsPanel2 panel;

    CheckBoxListener(SequenceOptionsPanel2 panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.updatePreview();
    }
}
