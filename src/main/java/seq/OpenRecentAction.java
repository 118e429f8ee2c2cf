/*
 * Shared action that hides a toolbar button. It records the button as a setting that is not
 * visible, under the toolbar title joined with the button's action key, and then reloads the
 * toolbar.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

class OpenRecentAction extends BaseCommand {
   private Object target;

   private static OpenRecentAction instance = new OpenRecentAction();

   private OpenRecentAction() {
      super(ActionType.OPEN_RECENT);
   }
   
   public void actionPerformed(ActionEvent e) { 		
		// Does nothing unless setTarget was last called with a JButton whose parent is a
		// MenuToolBar.
		if(target instanceof JButton) {
			JButton btn = (JButton)this.target;
			if(btn.getParent() instanceof MenuToolBar) {
				MenuToolBar tb = (MenuToolBar)btn.getParent();
				String keyPart1 = tb.getTitle();
				String keyPart2 = ((MenuAction)btn.getAction()).getActionKey(); 
				String key = keyPart1 + keyPart2;
				App.getSettings().setItemVisible(key, false);
				tb.reload();
			}
		}
	}
	
   public static OpenRecentAction getInstance() {
      return instance;
   }
   
   public void setTarget(Object target) {
	   this.target = target;
   }
}
