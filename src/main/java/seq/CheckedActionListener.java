package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The browse button of the mode page. */
class CheckedActionListener implements ActionListener {
    final ModeSettingsPanel owner;

    CheckedActionListener(ModeSettingsPanel owner, PlaceholderClass tag) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.chooseFile();
    }
}
