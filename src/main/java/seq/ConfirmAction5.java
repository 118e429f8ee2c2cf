/*
 * Confirm action for a SequenceInfoDialog that writes the edited name, flag and description to the
 * sequence record and then closes the dialog.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ConfirmAction5 extends AbstractAction
{
   final SequenceInfoDialog dialog;

   ConfirmAction5(SequenceInfoDialog dialog) 
   {
      super();

      this.dialog = dialog;
   }
   
   @Override
   public void actionPerformed(ActionEvent event)
   {
      ItemStore database = dialog.listener.getNameResolver();
      String text = dialog.nameField.getText();
      
      if(!text.equals(dialog.sequenceName))
      {
         // A changed name is applied only if the item store reports it available for the owner;
         // otherwise the name field gets focus and the action returns with nothing saved and the
         // dialog open.
         boolean available = database.isAvailable(text,
                        dialog.owner);
      
         if(available)
         {
            dialog.sequenceRecord.setName(text);
         }
         else
         {
            dialog.nameField.setText(text);
            dialog.nameField.requestFocus();
         
            return;
         }
      }

      if(!dialog.readOnly)
      {
         // The stored flag is the inverse of the checkbox, and read-only dialogs leave it
         // unchanged.
         dialog.sequenceRecord.setFlag(!dialog.flagCheckBox.isSelected());
      }
      
      dialog.sequenceRecord.setDescription(dialog.sequenceArea.getText());
      dialog.dispose();
   }
}
