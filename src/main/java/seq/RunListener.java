/*
 * Action listener that calls updateExtraVisibility on its SettingsDialog6 owner on each action.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RunListener implements ActionListener
{

  RunListener(SettingsDialog6 settingsdialog)
  {
    owner = settingsdialog;
  }

  @Override
  public void actionPerformed(ActionEvent actionevent)
  {
    owner.updateExtraVisibility();
  }

  final SettingsDialog6 owner;
}
