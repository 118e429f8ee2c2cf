package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Cancels the SequenceDialog operation and closes the window.
 */
class CancelAction3 extends AbstractAction {

  final SequenceDialog dialog;

  /**
   * Constructs a CancelAction3 as an action listener for the
   * specified dialog.
   * @param dialog The dialog to cancel.
   */
  CancelAction3(SequenceDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    dialog.complete = false;
    dialog.dispose();
  }
}
