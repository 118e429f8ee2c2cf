/*
 * Options-menu action that works only when the menu reports a filter enabled. It turns off
 * toolbar, status bar, spell check, antialiasing and cursor blinking, then dispatches the menu
 * command once.
 */
package seq;

import java.awt.event.ActionEvent;

class ResetAllFlagsAction extends MenuAction {
   final OptionsMenu owner;
   
   ResetAllFlagsAction(OptionsMenu owner) {
      super(ActionType.RESET_FLAGS);
      this.owner = owner;
   }
   
   public void actionPerformed(ActionEvent e) {
	   if(this.owner.anyFilterEnabled()) {
		   ThemeSettings s = App.getSettings();
		   s.setShowToolbar(false);
		   s.setShowStatusBar(false); 
		   s.setSpellCheck(false);
		   s.setAntialias(false);
		   s.setBlinkCursor(false);
		   this.owner.dispatchCommand();
	   }
	}
}
