/*
 * Layout-menu action that switches both syntax highlighting and auto-indent off, and dispatches
 * the menu command only if at least one of them was on.
 */
package seq;

import java.awt.event.ActionEvent;

class ToggleBothOffAction extends MenuAction {
   final LayoutMenu owner;
   
   ToggleBothOffAction(LayoutMenu owner) {
      super(ActionType.BOTH_OFF);
      this.owner = owner;
   }
   
   public void actionPerformed(ActionEvent e) {
	   ThemeSettings s = App.getSettings();
	   if(s.getHighlightSyntax() || s.getAutoIndent()) {
		  s.setHighlightSyntax(false);
	      s.setAutoIndent(false);
	      this.owner.dispatchCommand();
	   }
	}
}
