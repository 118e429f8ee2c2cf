/*
 * Action on a SettingsPanel5 that calls the panel's browseInto with a string decoded at class load
 * and the panel's file field. The decoder XORs each char with key 84 combined with one of seven
 * masks chosen by position.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleOptionAction extends AbstractAction
{
   final SettingsPanel5 owner;
   
   /**
    * Decoded once during class initialization and shared by all instances.
    */
   private static final String key = decrypt(84, toXorChars(""));

   ToggleOptionAction(SettingsPanel5 owner)
   {
      super();

      this.owner = owner;
   }
   
   @Override
   public void actionPerformed(ActionEvent event)
   {
      owner.browseInto(key, owner.fileField);
   }

   private static char[] toXorChars(String mess)
   {
      char[] chars = mess.toCharArray();

      if(chars.length == 1)
      {
         // Only a single-character input is XORed with 115 here, the value the decoder also uses
         // at positions 4 and 6 of each cycle.
         chars[0] ^= 115;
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
               mask = 69;
               break;
            case 1:
               mask = 59;
               break;
            case 2:
               mask = 18;
               break;
            case 3:
               mask = 86;
               break;
            case 4:
               mask = 115;
               break;
            case 5:
               mask = 56;
               break;
            default:
               mask = 115;
               break;
         }

         // e.g. at index 2 the mask is 18, so the char is XORed with 84 ^ 18 = 70.
         chars[i] ^= key ^ mask;
         i++;
      }
   
      return (new String(chars)).intern();
   }
}
