/*
 * On any action, enables each of the owner's two spinners exactly when its paired check box is
 * selected, reading both pairs straight from the owner's fields.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableStateListener implements ActionListener {
    final SelectionOptionsPanel owner;

    EnableStateListener(SelectionOptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        owner.firstSpinner.setEnabled(owner.firstCheckBox.isSelected());
        owner.secondSpinner.setEnabled(owner.secondCheckBox.isSelected());
    }
}
