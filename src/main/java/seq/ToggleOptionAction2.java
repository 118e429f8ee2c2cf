/*
 * Singleton action that inverts the grid-visibility setting and then resets resolution, without
 * running a startup step first. Errors from either call reach the application handler.
 */
package seq;

import java.awt.event.ActionEvent;

public class ToggleOptionAction2 extends MenuAction {
   private static ToggleOptionAction2 instance = new ToggleOptionAction2();
   
   private ToggleOptionAction2() {
      super(ActionType.TOGGLE_GRID);
   }
   
   public void actionPerformed(ActionEvent ev) {
      try {
         ThemeSettings s = App.getSettings();
         s.setShowGrid( ! s.getShowGrid() );
         s.resetResolution();
      }
      catch(Throwable t) {App.handleError(t);}
   }
   
   public static ToggleOptionAction2 getInstance() { return instance; }
}
