/*
 * Closes a ResultDialog as confirmed: sets its confirmed flag, clears cancelled and applied so
 * only one outcome is set, then disposes it.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener3 implements ActionListener
{

  @Override
  public void actionPerformed(ActionEvent actionevent)
  {
    dialog.confirmed = true;
    dialog.cancelled = false;
    dialog.applied = false;
    dialog.dispose();
  }

  private OkListener3(ResultDialog dialog)
  {
    this.dialog = dialog;
  }

  OkListener3(ResultDialog dialog, ListenerTag listenertag)
  {
    this(dialog);
  }

  final ResultDialog dialog;
}
