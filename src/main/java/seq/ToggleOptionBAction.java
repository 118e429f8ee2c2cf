/*
 * Singleton action that sets the enabled setting to the inverse of isEnabled2 and then resets
 * resolution. Errors from either call go to the application error handler.
 */
package seq;

import java.awt.event.ActionEvent;

public class ToggleOptionBAction extends MenuAction {
   
   private ToggleOptionBAction() {
	   super(ActionType.TOGGLE_ENABLED);
   }

   private static ToggleOptionBAction instance = new ToggleOptionBAction();
   
   public void actionPerformed(ActionEvent ev) {
      try {
         ThemeSettings s = App.getSettings();
         s.setEnabled( ! s.isEnabled2() );
         s.resetResolution();
      }
      catch(Throwable t) {App.handleError(t);}
   }
   
   public static ToggleOptionBAction getInstance() { return instance; }
}
