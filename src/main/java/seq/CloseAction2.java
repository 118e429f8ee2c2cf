/*
 * Action that closes a LimitsDialog by disposing it, without initializing the fields or saving
 * settings.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseAction2 extends AbstractAction
{
  final LimitsDialog owner;

  CloseAction2(LimitsDialog owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent evt)
  {
    owner.dispose();
  }
}
