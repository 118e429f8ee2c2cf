/*
 * Options-menu action that simply passes control to its owning menu's options dialog.
 */
package seq;

import java.awt.event.ActionEvent;

class RunSaveAction extends MenuAction {
   final OptionsMenu owner;
   
   RunSaveAction(OptionsMenu owner) {
      super(ActionType.OPTIONS_DIALOG);
      this.owner = owner;
   }
   
   public void actionPerformed(ActionEvent e) { 
      this.owner.runOptionsDialog();
   }
}
