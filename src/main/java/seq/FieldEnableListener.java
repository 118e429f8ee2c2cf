/*
 * Enables the owner dialog's valueField exactly when its fourthCheckBox is selected, rechecked
 * each time an action fires.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FieldEnableListener
        implements ActionListener {
    final SettingsDialog2 owner;

    FieldEnableListener(SettingsDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.owner.valueField.setEnabled(this.owner.fourthCheckBox.isSelected());
    }
}
