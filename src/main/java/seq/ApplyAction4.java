/*
 * Apply action for a LimitsDialog that commits both fields, then saves the settings and closes the
 * dialog.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ApplyAction4 extends AbstractAction
{
  final LimitsDialog owner;

  ApplyAction4(LimitsDialog owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent evt)
  {
    // If either initialize throws CauseException, its focus-aware target is reset and the dialog
    // stays open; the second field is skipped when the first fails.
    try {
      owner.firstField.initialize();
      owner.secondField.initialize();
    } catch(CauseException ce) {
      ce.getFocusAware().reset();

      return;
    }

    owner.saveSettings();
    owner.dispose();
  }
}
