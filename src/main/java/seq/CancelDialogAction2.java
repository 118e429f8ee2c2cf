/*
 * Cancel action for SettingsDialog2 that clears accepted and disposes the dialog without applying
 * any settings.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelDialogAction2 extends AbstractAction {
  final SettingsDialog2 owner;

  CancelDialogAction2(SettingsDialog2 owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent evt) {
    owner.accepted = false;
    owner.dispose();
  }
}
