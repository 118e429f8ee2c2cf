/*
 * Dismiss action for SettingsDialog that clears confirmed and disposes the dialog without saving
 * anything.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DismissAction2 extends AbstractAction {
  final SettingsDialog owner;

  /**
   * Ignores the marker and delegates to the one-argument constructor.
   */
  DismissAction2(SettingsDialog owner, AccessMarker marker) {

      this(owner);

  }


  DismissAction2(SettingsDialog owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent evt) {
    owner.confirmed = false;
    owner.dispose();
  }
}
