/*
 * Confirms the character-picker dialog. It maps the selected radio button to a limit code, saves
 * that code with the dialog's mode through the shared theme settings, then reads the chosen
 * separator from the combo box, stores it as well and closes the dialog.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmListener
implements ActionListener {
    final CharPickerDialog dialog;

    private ConfirmListener(CharPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        int[] arrn = SizeChecker.getSharedTable();
        // When the shared table is null, the first selected button decides: primary gives 100,
        // secondary 101 and tertiary 102, and with no button selected the limit is 103.
        selection: {
            if (this.dialog.radioPrimary.isSelected()) {
                this.dialog.limit = 100;
                if (arrn == null) break selection;
            }
            if (this.dialog.radioSecondary.isSelected()) {
                this.dialog.limit = 101;
                if (arrn == null) break selection;
            }
            if (this.dialog.radioTertiary.isSelected()) {
                this.dialog.limit = 102;
                if (arrn != null) {
                    this.dialog.limit = 103;
                }
            } else {
                this.dialog.limit = 103;
            }
        }
        ThemeSettings themeSettings = AppRuntime.getConfig();
        themeSettings.storeState(this.dialog.mode, this.dialog.limit);
        // The cast requires the combo box to hold Character items. The value is kept on the dialog
        // before it is saved.
        this.dialog.separator = (Character)this.dialog.charCombo.getSelectedItem();
        themeSettings.storeSeparator(this.dialog.separator);
        this.dialog.dispose();
    }

    // access constructor; the marker argument is unused
    ConfirmListener(CharPickerDialog charPickerDialog, AccessMarker accessMarker) {
        this(charPickerDialog);
    }
}
