package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The reset button of {@link SettingsDialog3}: puts the default page layout back in the dialog.
 */
class PageSettingsListener implements ActionListener {
    final SettingsDialog3 owner;

    PageSettingsListener(SettingsDialog3 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.applySettings(new PageLayout());
    }
}
