/*
 * On an action, reads the model of the preview frame's printable and applies it to the frame's
 * print settings. It then starts a fresh PageLoadWorker on the frame, so the pages are rebuilt
 * with those settings.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Applies the printable's element to the print settings and reloads the pages. */
class PrintPreviewListener implements ActionListener {
   
   final PrintPreviewFrame owner;
   
   private PrintPreviewListener(PrintPreviewFrame owner) {
      this.owner = owner;
      }
   
   @Override
   public void actionPerformed(ActionEvent event) {
      Element2 element = owner.printable.getModel();
      owner.printSettings.apply(element);
      // The frame's worker field is replaced before execute, so it refers to the load started
      // last.
      owner.worker = new PageLoadWorker(owner);
      owner.worker.execute();
      }

   PrintPreviewListener(PrintPreviewFrame owner, ConstructorTag2 tag) {
      this(owner);
      }
   }
