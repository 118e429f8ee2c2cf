/*
 * Swing action that forwards each activation to its ProgressDialog3 owner by calling launch,
 * ignoring the event itself.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ActionDelegate extends AbstractAction {
  final ProgressDialog3 owner;

  public ActionDelegate(ProgressDialog3 owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    owner.launch();
  }
}
