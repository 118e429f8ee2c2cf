/*
 * Action on an ExtraPage that passes the page's default key file to processFile, with a false flag
 * and the keyring radio button's state. It does nothing when there is no default file.
 */
package seq;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

class OpenFileAction2 extends AbstractAction
{
   final ExtraPage panel;

   private OpenFileAction2(ExtraPage panel)
   {
      super();

      this.panel = panel;
   }
   
   @Override
   public void actionPerformed(ActionEvent event)
   {
      File error = panel.defaultKeyFile();
   
      if(error != null)
      {
         boolean flag = false;
      
         panel.processFile(error, flag, panel.keyringRadio.isSelected());
      }
   }

   OpenFileAction2(ExtraPage panel, SyntheticTag2 tag)
   {
      this(panel);
   }
}
