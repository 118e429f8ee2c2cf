package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Another label choice: the label preview follows.
class SelectionListener3 implements ActionListener {
    final SequenceOptionsPanel2 panel;

    SelectionListener3(SequenceOptionsPanel2 panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.updatePreview();
    }
}
