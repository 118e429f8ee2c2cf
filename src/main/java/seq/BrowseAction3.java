/*
 * Action on an ExtraPage that takes the page's default key file, writes its path into the page's
 * path field, imports keys and then switches the page's mode on. When there is no default file and
 * the field is blank, it switches the mode off instead.
 */
package seq;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

class BrowseAction3 extends AbstractAction
{
   final ExtraPage panel;

   private BrowseAction3(ExtraPage panel)
   {
      super();

      this.panel = panel;
   }
   
   @Override
   public void actionPerformed(ActionEvent event)
   {
      boolean debug = BasePanel.isDebug();
      File error = panel.defaultKeyFile();
      
      if(error == null)
      {
         String text = panel.pathField.getText();
         
         if(text == null || text.length() < 1)
         {
            panel.setMode(false);
         }
         
         if(debug)
         {
            return;
         }
      }
      
      panel.pathField.setText(error.toString());
      
      // Keys are imported only after the field holds the new path, and the mode is switched on
      // last.
      panel.importKeys();
      
      panel.setMode(true);
   }

   BrowseAction3(ExtraPage panel, SyntheticTag2 tag)
   {
      this(panel);
   }
}
