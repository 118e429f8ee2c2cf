/*
 * Packages a stored ActionEvent and LicensedAction as a Runnable; running it forwards that same
 * event to the action.
 */
package seq;

import java.awt.event.ActionEvent;

class ActionEventTaskAlt implements Runnable {
  final FileChecker verifier;
  final LicensedAction action;
  final ActionEvent e;

  ActionEventTaskAlt(FileChecker verifier, LicensedAction a, ActionEvent e) {
    this.verifier = verifier;
    this.action = a;
    this.e = e;
  }
  
  @Override
  public void run() {
    action.actionPerformed(e);
  }

}
