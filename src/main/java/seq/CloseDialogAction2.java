/*
 * Closes a SequenceInfoDialog by disposing it, without writing anything back to the dialog's
 * sequence record.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseDialogAction2 extends AbstractAction
{
   final SequenceInfoDialog dialog;

   CloseDialogAction2(SequenceInfoDialog dialog) 
   {
      super();

      this.dialog = dialog;
   }
   
   @Override
   public void actionPerformed(ActionEvent event)
   {
      dialog.dispose();
   }
}
