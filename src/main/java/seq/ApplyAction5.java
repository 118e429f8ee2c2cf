/*
 * Swing action that, when fired, calls its PathSettingsPanel's browseFile with a string decoded
 * once at class load and the panel's path field.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ApplyAction5 extends AbstractAction
{
   final PathSettingsPanel owner;
   
   /**
    * Decoded once during class initialization, so every instance shares the same interned value.
    */
   private static final String key = decrypt(33, toXorChars(""));
   
   ApplyAction5(PathSettingsPanel owner)
   {
      super();

      this.owner = owner;
   }
   
   @Override
   public void actionPerformed(ActionEvent event)
   {
      owner.browseFile(key, owner.pathField);
   }
     
   private static char[] toXorChars(String mess)
   {
      char[] chars = mess.toCharArray();

      // Only a single-character input is XORed with 43 here, the value the decoder also uses at
      // position 6 of each cycle; longer inputs pass through unchanged.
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
               mask = 66;
               break;
            case 1:
               mask = 59;
               break;
            case 2:
               mask = 9;
               break;
            case 3:
               mask = 93;
               break;
            case 4:
               mask = 24;
               break;
            case 5:
               mask = 29;
               break;
            default:
               mask = 43;
               break;
         }

         // Each char is XORed with key ^ mask, where the mask cycles through seven values by
         // position; e.g. at index 8, 8 % 7 = 1 selects 59, so the char is XORed with 33 ^ 59 =
         // 26.
         chars[i] ^= key ^ mask;
         i++;
      }
   
      return (new String(chars)).intern();
   }
}
