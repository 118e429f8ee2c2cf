/*
 * One-shot Swing timer that, 100 ms after it starts, cancels the owning dialog's task and disposes
 * the dialog, but only if the task reports finished by then.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

class CloseDelayTimer extends Timer implements ActionListener {

  final ProgressDialog3 owner;

  CloseDelayTimer(ProgressDialog3 dialog) {
    super(100, null);
    this.owner = dialog;
    addActionListener(this);
    setRepeats(false);
  }

  public void actionPerformed(ActionEvent e) {
    if (owner.task.isFinished()) {
      owner.task.cancel();
      owner.dispose();
    }
  }
}
