/*
 * Singleton command that turns shadowing on and strikethrough off, the reverse of the first-only
 * command, and writes both flags on every call.
 */
package seq;

import java.awt.event.ActionEvent;

public class ShowSecondOnlyAction extends BaseCommand {
   private static ShowSecondOnlyAction instance = new ShowSecondOnlyAction();
   
   private ShowSecondOnlyAction() {
	   super(ActionType.SHOW_SECOND_ONLY);
   }
   
   public void actionPerformed(ActionEvent e) {
      ThemeSettings settings = App.getSettings();
      settings.setShadowed(true);
      settings.setStrikethrough(false);
   }
   
   public static ShowSecondOnlyAction getInstance() {
      return instance;
   }
}
