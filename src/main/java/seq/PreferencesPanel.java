package seq;

import java.awt.GridLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

// A page of four preference boxes under a main switch: the switch enables them, one of them must stay on
// (else the defaults come back, on confirmation), a defaults button and a cancel button.
class PreferencesPanel extends JPanel {
    final JDialog dialog;
    final JCheckBox primaryCheck = new JCheckBox();
    final JCheckBox firstCheck = new JCheckBox();
    final JCheckBox secondCheck = new JCheckBox();
    final JCheckBox thirdCheck = new JCheckBox();
    final JCheckBox fourthCheck = new JCheckBox();
    final JButton defaultsButton = new JButton();
    final JButton cancelButton = new JButton();

    PreferencesPanel(JDialog dialog) {
        super(new GridLayout(0, 1));
        this.dialog = dialog;
        add(primaryCheck);
        primaryCheck.setSelected(true);
        primaryCheck.addActionListener(new CheckboxActionHandler(this, null));
        OpenActionHandler keepOne = new OpenActionHandler(this);
        for (JCheckBox check : new JCheckBox[] { firstCheck, secondCheck, thirdCheck, fourthCheck }) {
            add(check);
            check.addActionListener(keepOne);
        }
        add(defaultsButton);
        defaultsButton.addActionListener(new ProceedActionHandler(this, null));
        add(cancelButton);
        cancelButton.addActionListener(new CancelActionHandler(this, null));
        selectDefaults();
    }

    // All four boxes on.
    void selectDefaults() {
        firstCheck.setSelected(true);
        secondCheck.setSelected(true);
        thirdCheck.setSelected(true);
        fourthCheck.setSelected(true);
    }

    void setControlsEnabled(boolean enabled) {
        firstCheck.setEnabled(enabled);
        secondCheck.setEnabled(enabled);
        thirdCheck.setEnabled(enabled);
        fourthCheck.setEnabled(enabled);
    }

    // The four boxes show only while the main switch is on.
    void updateVisibility() {
        boolean shown = primaryCheck.isSelected();
        firstCheck.setVisible(shown);
        secondCheck.setVisible(shown);
        thirdCheck.setVisible(shown);
        fourthCheck.setVisible(shown);
        revalidate();
    }
}
