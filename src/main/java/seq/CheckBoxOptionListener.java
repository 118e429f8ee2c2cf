/*
 * Forwards each action from a JCheckBox to the owning SettingsDialog5 as its option key plus
 * selected state; events whose source isn't a JCheckBox are ignored.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * A listener for checkbox controls to update config
 *
 */
class CheckBoxOptionListener implements ActionListener {

  /**
   * Set once at construction, so each listener instance reports for exactly one option key.
   */
  private String key = "";

  final SettingsDialog5 owner;

  CheckBoxOptionListener(final SettingsDialog5 owner, final String key) {
    this.owner = owner;
    this.key = key;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    final Object oSrc = event.getSource();
    if (oSrc instanceof JCheckBox) {
      owner.applyOption(key, ( (JCheckBox) oSrc ).isSelected());
    }
  }

}
