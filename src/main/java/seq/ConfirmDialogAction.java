/*
 * OK action for the page range dialog: only when checkInput succeeds does it clear ready, apply
 * the input and dispose; otherwise the dialog stays open.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ConfirmDialogAction extends AbstractAction {
    final PageRangeDialog dialog;

    ConfirmDialogAction(PageRangeDialog target) {
        dialog = target;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        if (dialog.checkInput()) {
            dialog.ready = false;
            dialog.apply();
            dialog.dispose();
        }
    }
}
