package seq;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;

/**
 * Keeps the start chooser's choice: the text of the radio button that was
 * selected (the very label it was made with); the list of recent sessions
 * takes input only while the first choice holds.
 */
class RadioSelectionListener implements ItemListener {
    final ProfileDialog dialog;

    RadioSelectionListener(ProfileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        AbstractButton button = (AbstractButton) e.getSource();
        dialog.selectedName = button.getText();
        if (dialog.profileList != null) {
            dialog.profileList.setEnabled(dialog.isResetSelected());
        }
    }
}
