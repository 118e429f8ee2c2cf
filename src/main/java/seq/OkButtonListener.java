package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// The search dialog's OK button: keeps the text and options for this and the next search.
class OkButtonListener implements ActionListener {
    final OptionsDialog3 dialog;

    OkButtonListener(OptionsDialog3 dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        OptionsDialog3.savedText = dialog.searchField.getText();
        if (dialog.firstRadio != null)
            OptionsDialog3.savedMode = dialog.firstRadio.isSelected() ? 0 : 1;
        OptionsDialog3.savedOption = dialog.optionCheckBox.isSelected();
        OptionsDialog3.savedSize = (Integer) dialog.sizeComboBox.getSelectedItem();
        if (dialog.thirdRadio != null) {
            int mode = dialog.thirdRadio.isSelected() ? 1 : dialog.fifthRadio.isSelected() ? 2 : dialog.sixthRadio.isSelected() ? 3 : 0;
            OptionsDialog3.optionsHelper.put(dialog.detailPanel.getPanelType(), mode);
        }
        dialog.resultCode = 0;
        dialog.dispose();
    }
}
