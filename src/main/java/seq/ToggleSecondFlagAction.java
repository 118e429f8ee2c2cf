/*
 * Options-menu action that inverts the antialiasing setting and then always asks its owning menu
 * to dispatch the command.
 */
package seq;

import java.awt.event.ActionEvent;

class ToggleSecondFlagAction extends MenuAction {
   final OptionsMenu owner;
   
   ToggleSecondFlagAction(OptionsMenu owner) {
      super(ActionType.TOGGLE_ANTIALIAS);
      this.owner = owner;
   }
   
   public void actionPerformed(ActionEvent e) {
	   ThemeSettings s = App.getSettings();
	   boolean bIsOn = ! s.getAntialias();
	   s.setAntialias(bIsOn);
	   this.owner.dispatchCommand();
	}
}
