/*
 * Options-menu action that flips the toolbar-visibility setting and then has the owning
 * OptionsMenu dispatch its command on every call.
 */
package seq;

import java.awt.event.ActionEvent;

class ToggleThirdFlagAction extends MenuAction {
   final OptionsMenu owner;
   
   ToggleThirdFlagAction(OptionsMenu owner) {
      super(ActionType.TOGGLE_TOOLBAR);
      this.owner = owner;
   }
   
   public void actionPerformed(ActionEvent e) {
 	   ThemeSettings s = App.getSettings();
 	   boolean bIsOn = ! s.getShowToolbar();
 	   s.setShowToolbar(bIsOn);
 	   this.owner.dispatchCommand();
 	}
}
