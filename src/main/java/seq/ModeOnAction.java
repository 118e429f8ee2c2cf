/*
 * Layout-menu action that turns both syntax highlighting and auto-indent on, and dispatches the
 * menu command only if at least one was off beforehand.
 */
package seq;

import java.awt.event.ActionEvent;

class ModeOnAction extends MenuAction {
   final LayoutMenu owner;
   
   ModeOnAction(LayoutMenu owner) {
      super(ActionType.MODE_ON);
      this.owner = owner;
   }
   
   public void actionPerformed(ActionEvent e) { 
	   ThemeSettings s = App.getSettings();
	   if( ! s.getHighlightSyntax() || ! s.getAutoIndent()) {
		  s.setHighlightSyntax(true);
	      s.setAutoIndent(true);
	      this.owner.dispatchCommand();
	   }
	}
   
}
