/*
 * Singleton command that sets both the strikethrough and shadowed settings to true each time it
 * fires, whatever their previous values were.
 */
package seq;

import java.awt.event.ActionEvent;

public class ShowBothAction extends BaseCommand {
   private static ShowBothAction instance = new ShowBothAction();
   
   private ShowBothAction() {
	   super(ActionType.SHOW_BOTH);
   }
   
   public void actionPerformed(ActionEvent e) {
      ThemeSettings settings = App.getSettings();
      settings.setStrikethrough(true);
      settings.setShadowed(true);
   }
   
   public static ShowBothAction getInstance() {
      return instance;
   }
}
