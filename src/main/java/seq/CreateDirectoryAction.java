/*
 * Action behind a NewFileDialog that creates the directory at the dialog's full path once the
 * input validates, then closes the dialog. If mkdir throws a SecurityException, an error built
 * from decoded messages and the path is shown, and the dialog stays open.
 */
package seq;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

class CreateDirectoryAction extends AbstractAction
{
   final NewFileDialog dialog;

   /**
    * Four decoded strings: index 0 is the error title, and indexes 2, 1 and 3 wrap the path in the
    * error text, in that order.
    */
   private static final String[] messages;

   /* The messages are packed in two encoded blocks; each chunk after the
    * first of a block is preceded by its length.
    */

   static
   {
      String[] strings = new String[4];
      int count = 0;
      String packed = "";
      int length = '\u001d';
      int key = 6;
      int pos = 0;

      // Pre-filled so that any slot the decoding loop does not reach holds an empty string rather
      // than null.
      java.util.Arrays.fill(strings, "");
      while(packed.length() > 0)
      {
         strings[count++] = decrypt(key, toXorChars(packed.substring(pos, pos + length)));
         pos += length;

         if(pos < packed.length())
         {
            length = packed.charAt(pos++);
         }
         else if(key == 6)
         {
            // Once the first block, decoded with key 6, is used up, the loop restarts on the
            // second block with key 110 and a first chunk length of 19.
            packed = "";
            length = '\u0013';
            key = 110;
            pos = 0;
         }
         else
         {
            break;
         }
      }

      messages = strings;
   }

   CreateDirectoryAction(NewFileDialog dialog)
   {
      super();

      this.dialog = dialog;
   }
   
   @Override
   public void actionPerformed(ActionEvent event)
   {  
      // Invalid input creates nothing and leaves the dialog open.
      if(!dialog.validateInput())
      {
         return;
      }

      try
      {
         File f = new File(dialog.getFullPath());
         
         f.mkdir();
      }
      catch(SecurityException TEMPORARY)
      {
         String title = messages[0];
         String mess = messages[2] + dialog.getFullPath() +
                              messages[1] + messages[3];
         
         dialog.showError(title, mess);
         
         return;
      }

      dialog.dispose();
   }
   
   private static char[] toXorChars(String mess)
   {
      char[] chars = mess.toCharArray();

      if(chars.length == 1)
      {
         chars[0] ^= 43;
      }
      
      return chars;
   }

   private static String decrypt(int key, char[] chars)
   {
      int i = 0;

      while(chars.length > i)
      {
         int mask;

         switch(i % 7)
         {
            case 0:
               mask = 98;
               break;
            case 1:
               mask = 80;
               break;
            case 2:
               mask = 28;
               break;
            case 3:
               mask = 32;
               break;
            case 4:
               mask = 51;
               break;
            case 5:
               mask = 62;
               break;
            default:
               mask = 43;
               break;
         }

         // Each char is XORed with key ^ mask; e.g. with key 110 at index 0 the mask is 98, so the
         // char is XORed with 110 ^ 98 = 12.
         chars[i] ^= key ^ mask;
         i++;
      }
   
      return (new String(chars)).intern();
   }
}
