package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

/**
 * HideButtonAction disables and hides the button that started it
 * and then adds a new row to the owning panel.
 */

class HideButtonAction extends AbstractAction {
    final FileChooserPanel owner;
    private HideButtonAction(FileChooserPanel p) {
        owner = p;
    }

    // Lets the owning panel reach the private constructor.
    HideButtonAction(FileChooserPanel p, FileChooserAccess access) {
        this(p);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        Object src = ae.getSource();
        if (src instanceof JButton) {
            ((JButton)src).setEnabled(false);
            ((JButton)src).setVisible(false);
        }

        owner.addRow(owner.multiple, owner.mustExist, 0);
    }
}
