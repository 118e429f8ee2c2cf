/*
 * Singleton menu action that advances the paper size setting to the next of three values, then
 * resets resolution and refreshes enabled states, sending any failure to the application's error
 * handler.
 */
package seq;

import java.awt.event.ActionEvent;

public class CycleLevelAction extends MenuAction {
   private static CycleLevelAction instance = new CycleLevelAction();
   
   private CycleLevelAction() {
      super(ActionType.CYCLE_PAPER_SIZE);
   }
   
   public void actionPerformed(ActionEvent ev) {
	   int[] arr = DefaultKeyAction.getSavedIds();
	   this.startup();
      try {
         ThemeSettings s = App.getSettings();
         // Any stored value other than 1 or 2, such as 0 or 7, falls into the last branch and
         // becomes 1.
         int mode = s.getPaperSize();
         
         // cycles 1 -> 2 -> 3 -> 1
         if(mode == 1 ) s.setPaperSize(2 );
         else if(mode == 2 ) s.setPaperSize(3 );
         else s.setPaperSize(1 );
         
         s.resetResolution();
         ModeAction2.refreshEnabledState();
      }
      catch(Throwable t) {App.handleError(t);}
   }
   
   public static CycleLevelAction getInstance() { return instance; }
}
