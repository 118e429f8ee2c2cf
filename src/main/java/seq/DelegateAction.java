/*
 * Forwards every firing to the shared DeleteSelectionAction instance, passing a null event.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DelegateAction extends AbstractAction
{
   @Override
   public void actionPerformed(ActionEvent event)
   {
      DeleteSelectionAction.getInstance().actionPerformed(null);
   }
}
