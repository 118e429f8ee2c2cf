/*
 * Closes the print preview frame on a cancel action: it sets the frame's pageCount to 3, then
 * calls hideAndDispose on the frame.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Closes the print preview frame with result 3. */
class CancelListener implements ActionListener {
   
   final PrintPreviewFrame owner;
   
   private CancelListener(PrintPreviewFrame owner) {
      this.owner = owner;
      }
   
   @Override
   public void actionPerformed(ActionEvent event) {
      owner.pageCount = 3;
      owner.hideAndDispose();
      }

   /**
    * Tag overload; the ConstructorTag2 argument is ignored and the call goes to the private
    * constructor.
    */
   CancelListener(PrintPreviewFrame owner, ConstructorTag2 tag) {
      this(owner);
      }
   }
