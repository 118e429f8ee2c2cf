/*
 * Action that creates a new LimitsDialog owned by the preferences dialog and shows it each time it
 * fires.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowPanelAction extends AbstractAction {
    final PreferencesDialog2 dialog;

    ShowPanelAction(PreferencesDialog2 target) {
        dialog = target;
    }

    public void actionPerformed(ActionEvent e) {
        new LimitsDialog(dialog).show();
    }
}
