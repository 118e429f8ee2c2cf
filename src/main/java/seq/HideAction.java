/*
 * Runs onInit on an ItemSelectionDialog and then hides it with setVisible(false) rather than
 * disposing it, so it can be shown again.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HideAction extends AbstractAction {
  final ItemSelectionDialog owner;

  HideAction(ItemSelectionDialog owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent evt) {
    owner.onInit();
    owner.setVisible(false);
  }
}
