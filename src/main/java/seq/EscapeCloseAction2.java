package seq;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Binds Escape on the dialog's root pane to this action, which marks the ConfirmDialog cancelled
 * and disposes it.
 */
class EscapeCloseAction2 extends AbstractAction {

    public EscapeCloseAction2(ConfirmDialog dialog, JRootPane pane) {
        this.dialog = dialog;

        // This focus condition lets Escape fire whichever child has focus, and cancelKey joins the
        // input map entry to the action map entry.
        pane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), dialog.cancelKey);

        pane.getActionMap().put(dialog.cancelKey, this);
    }

    final ConfirmDialog dialog;

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.cancelled = true;
        dialog.dispose();

    }
}
