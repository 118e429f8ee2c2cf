/*
 * Singleton command that runs its preparation step and then applies the selection with a false
 * argument, sending any thrown error to the application's handler.
 */
package seq;

import java.awt.event.ActionEvent;

public class ResetAction5 extends BaseCommand{
   private static ResetAction5 instance = new ResetAction5();
   
   private ResetAction5() {
      super(ActionType.RESET_SELECTION);
   }
   
   public void actionPerformed(ActionEvent ev) {
	   this.prepareAction();
      try {
         ExtendSelectionAction2.applySelection(false);
      }
      catch(Throwable t) {App.handleError(t);}
   }
   
   public static ResetAction5 getInstance() { return instance; }
}
