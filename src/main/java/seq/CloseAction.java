/*
 * Swing action that closes the owning sequence dialog by disposing it whenever it fires.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

 class CloseAction extends AbstractAction {
      final SequenceDialog dialog;
	  CloseAction(SequenceDialog dialog) {
         this.dialog = dialog;
      }

      @Override
      public void actionPerformed(ActionEvent event) {
         this.dialog.dispose();
      }
   }
