/*
 * Action on an ExtraPage that asks the user for a file, starting in the theme settings' default
 * directory and using their default filter. It then builds a key ring from the page and saves it
 * to that file. The page's overwrite confirmation is read before the chooser opens and decides the
 * ring's auto-save setting.
 */
package seq;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

class SaveFileAction extends AbstractAction
{
   final ExtraPage panel;
   
   /**
    * Decoded once at class load with key 58 and used as the file chooser's title.
    */
   private static final String dialogTitle = decrypt(58, toXorChars(""));
   
   private SaveFileAction(ExtraPage panel)
   {
      super();

      this.panel = panel;
   }
   
   @Override
   public void actionPerformed(ActionEvent event)
   {
      boolean overwrite = panel.confirmOverwrite();
      JFrame frame = App.getMainFrame2();
      String title = dialogTitle;
      String dir = ThemeSettings.getDefaultDirectory();
      ThemeSettings settings = panel.model;
      File error = FileDialog2.chooseFile(frame, title,
                        0, dir, ThemeSettings.getDefaultFilter());
                     
      // A null result means no file was chosen, so nothing is built or saved.
      if(error != null)
      {
         ThemeSettings ring = panel.buildKeyRing();
         
         // Auto-save is the inverse of the overwrite confirmation and is set before saveFile runs.
         ring.setAutoSave(!overwrite);
         ring.saveFile(error);
      }
   }
   
   SaveFileAction(ExtraPage panel, SyntheticTag2 tag)
   {
      this(panel);
   }
   
   private static char[] toXorChars(String mess)
   {
      char[] chars = mess.toCharArray();

      if(chars.length == 1)
      {
         // Only a single-character input is XORed with 97 here, the value the decoder also uses at
         // position 6 of each cycle.
         chars[0] ^= 97;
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
               mask = 57;
               break;
            case 1:
               mask = 122;
               break;
            case 2:
               mask = 72;
               break;
            case 3:
               mask = 84;
               break;
            case 4:
               mask = 115;
               break;
            case 5:
               mask = 74;
               break;
            default:
               mask = 97;
               break;
         }

         // e.g. at index 1 the mask is 122, so the char is XORed with 58 ^ 122 = 64.
         chars[i] ^= key ^ mask;
         i++;
      }
   
      return (new String(chars)).intern();
   }
}
