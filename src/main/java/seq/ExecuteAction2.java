/*
 * OK action for a SettingsDialog4. It commits the current list selection and checks that leaving
 * the current page is allowed. Next it saves the active pages and loads the extra page, the active
 * ordinary pages and the special page. Last it refreshes the view and dismisses the dialog. If a
 * CleanupException or ConfigException escapes, the dialog stays open and its list is reselected to
 * the page being processed.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExecuteAction2 extends AbstractAction
{
   final SettingsDialog4 owner;
   
   ExecuteAction2(SettingsDialog4 owner)
   {
      super();
      
      this.owner = owner;
   }
   
   @Override
   public void actionPerformed(ActionEvent event)
   {
      // When true and there is at least one page, each loop breaks on its first page before saving
      // or loading anything. As a result i stays below pages.length, the special page is not
      // loaded, and visited reflects page 0 alone.
      boolean debug = BasePanel.isNotDebug();

      if(!owner.pageList.isSelectionEmpty())
      {
         owner.selectIndex(owner.pageList.getSelectedIndex());
      }
      
      int selected = 0;
   
      try
      {
         // A false result returns before any page is saved.
         if(!owner.confirmLeave())
         {
            return;
         }

         boolean visited = false;
         int i;

         for(i = 0; i < owner.pages.length; i++)
         {
            selected = i;
            
            BasePanel page = owner.pages[i];
            visited = page.isActive();
            
            if(debug)
            {
               break;
            }
            
            if(visited)
            {
               page.save();
            }
         }

         // The extra page is only consulted when the loop ran to completion
         if(i == owner.pages.length)
         {
            visited = owner.extraPage.isActive();
         }
      
         // Without the early break, visited here is the extra page's own isActive result.
         if(visited)
         {
            owner.extraPage.load();
         
         }

         for(i = 0; i < owner.pages.length; i++ )
         {
            BasePanel page = owner.pages[i];
         
            if(debug)
            {
               break;
            }
         
            if(page.isActive())
            {
               // SpecialPage and ExtraPage instances are not loaded in this loop; the dialog's
               // extraPage and specialPage fields are loaded outside it.
               if(!(page instanceof SpecialPage))
               {
                  if(!(page instanceof ExtraPage))
                  {
                     page.load();
                  }
               }
            }

            // selected ends as the last SpecialPage index, so a failure while loading the special
            // page reselects that entry.
            if(page instanceof SpecialPage)
            {
               selected = i;
            }
         }
      
         if(i == owner.pages.length)
         {
            owner.specialPage.load();
         }
      
         AppRuntime.refreshView();
         owner.dismiss();

      }
      catch(CleanupException TEMPORARY)
      {
         // Reselects the page whose step threw, then runs the exception's own cleanup.
         owner.selectedIndex = selected;

         owner.pageList.setSelectedIndex(owner.selectedIndex);
         TEMPORARY.cleanup();
      }
      catch(ConfigException e)
      {
         owner.selectedIndex = selected;
         owner.pageList.setSelectedIndex(selected);
      }
   }
}
