/*
 * Action on a SettingsPanel5 that calls the panel's browseInto with a string decoded at class load
 * and the panel's directory field. The decoder XORs each char with key 68 combined with one of
 * seven masks chosen by position.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleAltOptionAction extends AbstractAction
{
   final SettingsPanel5 owner;
   
   /**
    * Decoded once during class initialization and shared by all instances.
    */
   private static final String key = decrypt(68, toXorChars(""));
   
   ToggleAltOptionAction(SettingsPanel5 owner)
   {
      super();

      this.owner = owner;
   }
   
   @Override
   public void actionPerformed(ActionEvent event)
   {
      owner.browseInto(key, owner.dirField);
   }

   private static char[] toXorChars(String mess)
   {
      char[] chars = mess.toCharArray();

      if(chars.length == 1)
      {
         // Only a single-character input is XORed with 111 here, the same value the decoder uses
         // at positions 6, 13 and so on.
         chars[0] ^= 111;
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
               mask = 114;
               break;
            case 2:
               mask = 78;
               break;
            case 3:
               mask = 17;
               break;
            case 4:
               mask = 113;
               break;
            case 5:
               mask = 29;
               break;
            default:
               mask = 111;
               break;
         }

         // e.g. at index 0 the mask is 98, so the char is XORed with 68 ^ 98 = 38.
         chars[i] ^= key ^ mask;
         i++;
      }
   
      return (new String(chars)).intern();
   }
}
