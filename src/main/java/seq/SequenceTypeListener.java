package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Follows the feature window's type combo.
class SequenceTypeListener implements ActionListener {
    final SequenceWindow window;

    SequenceTypeListener(SequenceWindow window) {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        window.onTypeChanged();
    }
}
