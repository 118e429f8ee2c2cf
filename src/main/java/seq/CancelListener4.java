/*
 * Closes a ResultDialog as cancelled: sets its cancelled flag, clears confirmed and applied so
 * only one outcome is set, then disposes the dialog.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener4 implements ActionListener
{

  @Override
  public void actionPerformed(ActionEvent actionevent)
  {
    dialog.confirmed = false;
    dialog.cancelled = true;
    dialog.applied = false;
    dialog.dispose();
  }

  private CancelListener4(ResultDialog dialog)
  {
    this.dialog = dialog;
  }

  /**
   * The ListenerTag argument is ignored and only passed on to the private constructor.
   */
  CancelListener4(ResultDialog dialog, ListenerTag listenertag)
  {
    this(dialog);
  }

  final ResultDialog dialog;
}
