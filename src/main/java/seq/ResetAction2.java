/*
 * Dismisses its SettingsDialog4 without saving or loading any page, unlike ExecuteAction2.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetAction2 extends AbstractAction
{
   final SettingsDialog4 owner;
   
   ResetAction2(SettingsDialog4 owner)
   {
      super();
      
      this.owner = owner;
   }
   
   @Override
   public void actionPerformed(ActionEvent event)
   {
      owner.dismiss();
   }
}
