/*
 * Sets readOnly on an ItemSelectionDialog and then disposes it, so the flag is in place before the
 * dialog closes.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FlagCloseAction extends AbstractAction {
  final ItemSelectionDialog owner;

  FlagCloseAction(ItemSelectionDialog owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent evt) {
    owner.readOnly = true;
    owner.dispose();
  }
}
