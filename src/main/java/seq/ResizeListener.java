/*
 * Relays every component resize to the owning Selection's updateLayout. The package constructor
 * ignores its ScrollRunnable argument.
 */
package seq;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener extends ComponentAdapter {
   final Selection owner;

   private ResizeListener(Selection owner) {
      super();
      this.owner = owner;
   }

   @Override
   public void componentResized(ComponentEvent event) {
      this.owner.updateLayout();
   }

   /**
    * The ScrollRunnable argument is not stored, and only the owner is kept.
    */
   ResizeListener(Selection owner, ScrollRunnable runUnsafe) {
      this(owner);
   }
}
