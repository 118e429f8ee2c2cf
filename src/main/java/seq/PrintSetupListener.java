/*
 * Opens the page setup dialog with the preview frame's current page format. When a format comes
 * back, it becomes the frame's format and a new PageLoadWorker is started to lay out the pages
 * again.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;

/** Shows the page setup dialog and reloads the pages with the chosen format. */
class PrintSetupListener implements ActionListener {
   
   final PrintPreviewFrame owner;
   
   private PrintSetupListener(PrintPreviewFrame owner) {
      this.owner = owner;
      }
   
   @Override
   public void actionPerformed(ActionEvent event) {
      PageFormat pf = PageSetupAction.getInstance().showPageDialog(owner.pageFormat);
      // A null result leaves the frame's format and its current pages untouched.
      if (pf != null) {
         owner.pageFormat = pf;
         owner.worker = new PageLoadWorker(owner);
         owner.worker.execute();
         }
      }

   PrintSetupListener(PrintPreviewFrame owner, ConstructorTag2 tag) {
      this(owner);
      }
   }
