/*
 * Cancel action for a NewFileDialog that sets the dialog's disabled flag before disposing the
 * dialog.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAction5 extends AbstractAction
{
   final NewFileDialog dialog;

   CancelAction5(NewFileDialog dialog)
   {
      super();

      this.dialog = dialog;
   }
   
   @Override
   public void actionPerformed(ActionEvent event)
   {   
      dialog.disabled = true;
      dialog.dispose();
   }
}
