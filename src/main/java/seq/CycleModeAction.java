/*
 * Singleton menu action that cycles the line limit setting through four style constants, from none
 * to bold, italic, bold-italic and back to none, then resets resolution, with errors going to the
 * application handler.
 */
package seq;

import java.awt.event.ActionEvent;

public class CycleModeAction extends MenuAction {
   private static CycleModeAction instance = new CycleModeAction();
   
   private CycleModeAction() {
      super(ActionType.CYCLE_LINE_LIMIT);
   }
   
   public void actionPerformed(ActionEvent ev) {
	   int[] arr = DefaultKeyAction.getSavedIds();
	   this.startup();
      try {
         ThemeSettings s = App.getSettings();
         // A value that matches none of the first three constants falls through to the last branch
         // and restarts the cycle at none.
         int style = s.getLineLimit();
         
         if(style == ThemeSettings.styleNone ) s.setLineLimit(ThemeSettings.styleBold );
         else if(style == ThemeSettings.styleBold ) s.setLineLimit(ThemeSettings.styleItalic );
         else if(style == ThemeSettings.styleItalic ) s.setLineLimit(ThemeSettings.styleBoldItalic );
         else s.setLineLimit(ThemeSettings.styleNone );
         
         s.resetResolution();
      }
      catch(Throwable t) {App.handleError(t);}
   }
   
   public static CycleModeAction getInstance() { return instance; }
}
