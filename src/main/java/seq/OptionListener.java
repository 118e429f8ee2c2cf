package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Enables the groups of the sequence options page that their switches turn on. */
class OptionListener implements ActionListener {
    final SequenceOptionsPanel owner;

    OptionListener(SequenceOptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == owner.primaryRadio || source == owner.secondaryRadio) {
            owner.setPrimaryModeEnabled(owner.primaryRadio.isSelected());
        } else if (source == owner.primaryCheck) {
            owner.setPrimaryEnabled(owner.primaryCheck.isSelected());
        } else if (source == owner.secondaryCheck) {
            owner.setSecondaryEnabled(owner.secondaryCheck.isSelected());
        } else if (source == owner.thirdCheck) {
            owner.setThirdEnabled(owner.thirdCheck.isSelected());
        } else if (source == owner.thirdEnabledCheck) {
            owner.setTertiaryEnabled(owner.thirdEnabledCheck.isSelected());
        } else if (source == owner.fourthCheck) {
            owner.setFourthEnabled(owner.fourthCheck.isSelected());
        }
    }
}
