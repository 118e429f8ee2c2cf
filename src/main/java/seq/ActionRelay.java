/*
 * Action listener that answers each action event by having its owning PassphraseDialog refresh its
 * fields through updateFields.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionRelay
implements ActionListener {
              ActionRelay(PassphraseDialog owner, ListenerTag tag)
              { this.owner = owner; }

              public void actionPerformed(ActionEvent e)
              { owner.updateFields(); }

              final PassphraseDialog owner;
}
