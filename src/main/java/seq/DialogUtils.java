package seq;

import java.awt.Component;
import java.awt.Dialog;

import javax.swing.SwingUtilities;

/** Window helpers of the settings pages. */
final class DialogUtils {
    private DialogUtils() {
    }

    /** The dialog that holds the component, or null when it lies in no dialog. */
    static Dialog getParentDialog(Component c) {
        return (Dialog) SwingUtilities.getAncestorOfClass(Dialog.class, c);
    }
}
