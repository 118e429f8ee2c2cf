/*
 * Options-menu action that inverts the cursor-blink setting and then has its owning menu dispatch
 * the command, whatever the new value is.
 */
package seq;

import java.awt.event.ActionEvent;

class ToggleFourthFlagAction extends MenuAction {
   final OptionsMenu owner;
   
   ToggleFourthFlagAction(OptionsMenu owner) {
      super(ActionType.TOGGLE_BLINK_CURSOR);
      this.owner = owner;
   }
   
   public void actionPerformed(ActionEvent e) {
	   ThemeSettings s = App.getSettings();
	   boolean bIsOn = ! s.getBlinkCursor();
	   s.setBlinkCursor(bIsOn);
	   this.owner.dispatchCommand();
	}
}
