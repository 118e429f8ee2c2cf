/*
 * Binds the Escape key on a root pane so that pressing it forwards the event to the owning
 * ButtonBarPanel's secondListener.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

class EscapeBindingAction extends AbstractAction {
  final ButtonBarPanel owner;

  public EscapeBindingAction(ButtonBarPanel owner, JRootPane rp) {
    this.owner = owner;

    // The ancestor-of-focused map fires Escape whenever focus is anywhere inside the root pane;
    // owner.secondText is the shared key linking the input map entry to this action.
    InputMap  m = rp.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    // The false argument makes the binding fire on key press rather than release.
    m.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), owner.secondText);
    rp.getActionMap().put(owner.secondText, this);
  }

  public void actionPerformed(ActionEvent evt) {
    owner.secondListener.actionPerformed(evt);
  }
}
