/*
 * Layout-menu action that sets syntax highlighting on and auto-indent off, and notifies the owning
 * menu only when either setting actually changes.
 */
package seq;

import java.awt.event.ActionEvent;

class ModeOffAction extends MenuAction {
	
   final LayoutMenu owner;
   
   ModeOffAction(LayoutMenu owner) {
      super(ActionType.MODE_OFF);
      this.owner = owner;
   }
   
   public void actionPerformed(ActionEvent e) { 
	   ThemeSettings s = App.getSettings();
	   if( ! s.getHighlightSyntax() || s.getAutoIndent()) {	      
		  s.setHighlightSyntax(true); 
	      s.setAutoIndent(false);
	      this.owner.dispatchCommand();
	   }
	}
}
