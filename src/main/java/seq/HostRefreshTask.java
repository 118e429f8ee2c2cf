/*
 * Timer task that re-resolves HostCache each run, logging an UnknownHostException rather than
 * letting it reach the timer thread.
 */
package seq;

import java.net.UnknownHostException;
import java.util.TimerTask;

class HostRefreshTask extends TimerTask {
   private HostRefreshTask() {
   }

   @Override
   public void run() {
      try {
         HostCache.resolve();
      } catch (UnknownHostException e) {
         HostCache.logFailure(e);
      }

   }

   HostRefreshTask(EmptyHolder6 holder) {
      this();
   }
}
