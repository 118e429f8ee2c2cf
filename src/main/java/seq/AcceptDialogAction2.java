/*
 * Swing action for the page range dialog that sets the dialog's ready flag to true and then
 * disposes the window.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AcceptDialogAction2 extends AbstractAction {
    final PageRangeDialog dialog;

    AcceptDialogAction2(PageRangeDialog target) {
        dialog = target;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        dialog.ready = true;
        dialog.dispose();
    }
}
