/*
 * Singleton command that turns strikethrough on and shadowing off in the shared settings,
 * overwriting both on every call and making no other calls.
 */
package seq;

import java.awt.event.ActionEvent;

public class ShowFirstOnlyAction extends BaseCommand {
   private static ShowFirstOnlyAction instance = new ShowFirstOnlyAction();
   
   private ShowFirstOnlyAction() {
	   super(ActionType.SHOW_FIRST_ONLY);
   }
   
   public void actionPerformed(ActionEvent e) {
      ThemeSettings settings = App.getSettings();
      settings.setStrikethrough(true);
      settings.setShadowed(false);
   }
   
   public static ShowFirstOnlyAction getInstance() {
      return instance;
   }
}
