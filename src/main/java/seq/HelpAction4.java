/*
 * Singleton Swing action that opens an OptionsDialog owned by the application's main frame when
 * triggered; getInstance returns the one shared instance.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class HelpAction4 extends BaseAction {
   private static HelpAction4 instance = new HelpAction4();

   private HelpAction4() {
      super(Resources.G);
   }

   @Override
   protected void onAction(ActionEvent event) {
      JFrame frame = App.getMainFrame2();
      new OptionsDialog(frame);
   }

   public static HelpAction4 getInstance() {
      return instance;
   }
}
