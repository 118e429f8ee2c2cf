/*
 * Closes a NoticeDialog on an action event: a modal dialog is hidden and the listener returns once
 * Environment2.flags() gives an array, while a non-modal one goes straight to exitApplication.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCloseListener2
implements ActionListener {
               DialogCloseListener2(NoticeDialog d)
               { dialog = d; }

               public void actionPerformed(ActionEvent ae) {
                        int[] local = Environment2.flags();
                        if ( dialog.isModal() ) {
                                     dialog.setVisible(false);
                                     if ( local != null ) return;
                        }
                        dialog.exitApplication();
               }

               final NoticeDialog dialog;
}
