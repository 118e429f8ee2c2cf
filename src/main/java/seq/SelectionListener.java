/*
 * Enables the OptionsPanel's first button when any of its overwrite, compress or sign checkboxes
 * is selected, and disables it when none are.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionListener
implements ActionListener {
    final OptionsPanel owner;

    private SelectionListener(OptionsPanel optionsPanel) {
        this.owner = optionsPanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        if (!this.owner.overwriteCheck.isSelected() && !this.owner.compressCheck.isSelected() && !this.owner.signCheck.isSelected()) {
            this.owner.buttons.setFirstEnabled(false);
        } else {
            this.owner.buttons.setFirstEnabled(true);
        }
    }

    /**
     * Package-visible way in: the holder argument is ignored and construction goes through the
     * private constructor.
     */
    SelectionListener(OptionsPanel optionsPanel, EmptyHolder3 holder) {
        this(optionsPanel);
    }
}
