/*
 * Singleton action that runs the startup step, flips the modified flag and then resets resolution.
 * A failure from the flip or the reset goes to the application error handler, but startup runs
 * outside that try.
 */
package seq;

import java.awt.event.ActionEvent;

public class ToggleFlagAction2 extends MenuAction {
   private static ToggleFlagAction2 instance = new ToggleFlagAction2();
   
   private ToggleFlagAction2() {
      super(ActionType.TOGGLE_MODIFIED);
   }
   
   public void actionPerformed(ActionEvent ev) {
	  this.startup();
      try {
         ThemeSettings s = App.getSettings();
         s.setModified( ! s.getModified() );
         s.resetResolution();
      }
      catch(Throwable t) {App.handleError(t);}
   }
   
   public static ToggleFlagAction2 getInstance() { return instance; }
}
