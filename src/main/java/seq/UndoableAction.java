package seq;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.undo.CompoundEdit;

import keyserver.EmptyException;

/**
 * UndoableAction subclasses may register an edit with the application.
 * Each subclass must provide its own 'accepts' method to test whether an Item argument is
 * supported by the concrete class.
 */

public abstract class UndoableAction extends BaseAction
{
   /* A boolean flag for use in EditOps.
    */

   boolean undoable;

   private static final String message = decrypt(60, toXorChars(""));
   
   /**
    * Plain vanilla constructor.
    * @param name a String
    * @param undoable a boolean
    */

   public UndoableAction(String name, boolean undoable)
   {
      super(name);
      this.undoable = undoable;
   }
   
   /**
    * Performs this action on the current target.
    *
    * @param event an ActionEvent.
    */

   @Override
   protected void perform(ActionEvent event)
   {
      ListenerHub[] filters = BatchAction2.getFilters();
      
      try
      {
         Item item = selectTarget();
      
         if(item != null && item.isEditable())
         {
            if(item instanceof Document2)
            {
               applyTarget(item);
               
               if(filters == null)
               {
                  return;
               }
            }
         
            recordEdit(item);
         }
      }
      catch(Throwable TEMPORARY)
      {
         App.handleException(TEMPORARY);
      }
   }
   
   /**
    * Returns a target representing the set of affected items.
    *
    * @return an Item.
    */
   
   private Item selectTarget() throws EmptyException
   {
      Selection3 batch = App.getDocumentSet();
      Vector vec = batch.getDocuments();
      ListenerHub[] filters = BatchAction2.getFilters();
      Document2[] array = new Document2[vec.size()];
      
      vec.copyInto(array);
      
      if(batch.isItemSelection())
      {
         return batch.getSelectedItem();
      }
      else if(array != null && array.length == 1 && filters == null)
      {
         return array[0];
      }
      else if(array != null && array[0].isSelected() && filters == null)
      {
         return array[0];
      }
      else
      {
         throw new EmptyException(message);
      }
   }

   /**
    * Prepares the Item(s) for the edit.
    *
    * @param item an Item.
    */

   private void applyTarget(Item item)
   {
      Document2 doc = (Document2)item; 
   
      EditOps.performEdit(doc, undoable);
   }
      
   /**
    * Registers a SequenceSnapshotEdit with the store if the concrete class
    * accepts the item; clears the undo history when no edit was produced.
    *
    * @param item an Item.
    */

   private void recordEdit(Item item) throws EmptyException
   {
      ListenerHub[] filters = BatchAction2.getFilters();
      Document2 doc = App.getSession().getDocument(item);
         
      if(accepts(doc, item))
      {
         SequenceSnapshotEdit edit = new SequenceSnapshotEdit(doc, item);
         CompoundEdit bit = EditOps.createEditFor(item, undoable);
         
         if(bit != null)
         {
            edit.addEdit(bit);
            edit.end();
            AppRuntime.addEdit(edit);
            
            if(filters == null)
            {
               return;
            }
         }

         AppRuntime.clearUndoHistory();
      }
   }

   /**
    * Displays a message dialog.
    *
    * @param title a String.
    * @param message a String
    */
     
   void showMessage(String title, String message)
   {
      new OptionDialog(App.getMainFrame2(), title, message,
                        0, false);
   }
      
   /**
    * Tests whether an Item is supported by the concrete class.
    *
    * @param doc a Document2.
    * @param item an Item.
    */

   abstract boolean accepts(Document2 doc, Item item);
   
   private static char[] toXorChars(String mess)
   {
      char[] chars = mess.toCharArray();

      if(chars.length == 1)
      {
         chars[0] ^= 9;
      }
      
      return chars;
   }

   /* Decodes an obfuscated string literal.
    */

   private static String decrypt(int key, char[] chars)
   {
      int i = 0;

      while(chars.length > i)
      {
         int mask;

         switch(i % 7)
         {
            case 0:
               mask = 65;
               break;
            case 1:
               mask = 56;
               break;
            case 2:
               mask = 53;
               break;
            case 3:
               mask = 38;
               break;
            case 4:
               mask = 56;
               break;
            case 5:
               mask = 18;
               break;
            default:
               mask = 9;
               break;
         }

         chars[i] ^= key ^ mask;
         i++;
      }
   
      return (new String(chars)).intern();
   }
}
