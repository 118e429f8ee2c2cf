/*
 * Layout-menu action that selects auto-indent alone by turning syntax highlighting off and
 * auto-indent on, and dispatches the menu command only when that changes something.
 */
package seq;

import java.awt.event.ActionEvent;

class ToggleSecondAction extends MenuAction {
    final LayoutMenu owner;
    
    ToggleSecondAction(LayoutMenu owner) {
       super(ActionType.SECOND_ONLY);
       this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent e) {
 	   ThemeSettings s = App.getSettings();
 	   if(s.getHighlightSyntax() || ! s.getAutoIndent()) {
 		  s.setHighlightSyntax(false);
 	      s.setAutoIndent(true);
 	      this.owner.dispatchCommand();
 	   }
 	}
}
