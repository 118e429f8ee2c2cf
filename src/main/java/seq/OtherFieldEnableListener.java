/*
 * Enables the owner dialog's sizeCombo exactly when its thirdCheckBox is selected, on each action
 * event.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OtherFieldEnableListener
implements ActionListener {
    final SettingsDialog2 owner;

    OtherFieldEnableListener(SettingsDialog2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.sizeCombo.setEnabled(this.owner.thirdCheckBox.isSelected());
    }
}
