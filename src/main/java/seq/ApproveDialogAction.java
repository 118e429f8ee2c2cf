/*
 * OK action for SettingsDialog2 that sets accepted before applySettings and dispose, so the flag
 * is already true when the dialog closes.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ApproveDialogAction extends AbstractAction {
  final SettingsDialog2 owner;

  ApproveDialogAction(SettingsDialog2 owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent evt) {
    owner.accepted = true;
    owner.applySettings();
    owner.dispose();
  }
}
