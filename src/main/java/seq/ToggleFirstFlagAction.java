/*
 * Options-menu action that inverts the spell-check setting and then notifies its owning menu by
 * dispatching the command on every call.
 */
package seq;

import java.awt.event.ActionEvent;

class ToggleFirstFlagAction extends MenuAction {
   final OptionsMenu owner; 
   ToggleFirstFlagAction(OptionsMenu owner) {
      super(ActionType.TOGGLE_SPELL_CHECK);
      this.owner = owner;
   }
   
   public void actionPerformed(ActionEvent e) {
	   ThemeSettings s = App.getSettings();
	   boolean bIsOn = ! s.getSpellCheck();
	   s.setSpellCheck(bIsOn);
	   this.owner.dispatchCommand();
	}
}
