/*
 * Timer task that keeps a PeerStats reference; its run does nothing when the timer fires.
 */
package keyserver;

import java.util.TimerTask;

class OwnerTask extends TimerTask {
   final PeerStats owner;

   OwnerTask(PeerStats owner) {
      this.owner = owner;
   }

   public void run() {
   }
}
