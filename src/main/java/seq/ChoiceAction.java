/*
 * Records choice 2 on a ConfirmDialog2 and closes it, then stores the check state, but only when
 * the dialog has a recordId.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ChoiceAction extends AbstractAction
{
  final ConfirmDialog2 owner;

  /**
   * The marker argument is ignored; this overload just delegates to the one-argument constructor.
   */
  ChoiceAction(ConfirmDialog2 owner, AccessMarker marker) {

      this(owner);

  }


  ChoiceAction(ConfirmDialog2 owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent evt)
  {
    owner.state = 2;
    owner.dispose();

    if(owner.recordId != null)
    {
      owner.storeCheckState();
    }
  }
}
