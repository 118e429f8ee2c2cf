/*
 * Confirm action for SettingsDialog that marks it confirmed, saves the settings, then disposes it,
 * in that order.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ConfirmAction3 extends AbstractAction {
  final SettingsDialog owner;

  /**
   * The marker is unused; it only selects this overload before delegating.
   */
  ConfirmAction3(SettingsDialog owner, AccessMarker marker) {

      this(owner);

  }


  ConfirmAction3(SettingsDialog owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent evt) {
    owner.confirmed = true;
    owner.saveSettings();
    owner.dispose();
  }
}
