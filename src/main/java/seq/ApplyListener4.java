/*
 * Closes a ResultDialog as applied: sets its applied flag, clears confirmed and cancelled so only
 * one outcome is set, then disposes the dialog.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyListener4 implements ActionListener
{

  @Override
  public void actionPerformed(ActionEvent actionevent)
  {
    dialog.confirmed = false;
    dialog.cancelled = false;
    dialog.applied = true;
    dialog.dispose();
  }

  private ApplyListener4(ResultDialog dialog)
  {
    this.dialog = dialog;
  }

  /**
   * The ListenerTag argument is ignored and only passed on to the private constructor.
   */
  ApplyListener4(ResultDialog dialog, ListenerTag listenertag)
  {
    this(dialog);
  }

  final ResultDialog dialog;
}
