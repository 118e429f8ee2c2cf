/*
 * First-stage license-expiry check run through the base class's check hook with a shared timer. It
 * logs the seconds left and, once thirty minutes or less remain, hands over to an ExpiryCheckTask
 * repeated every six minutes on the same timer, schedules a DeferredTask, and cancels itself;
 * stopAll cancels both.
 */
package seq;

import java.util.Timer;
import keyserver.LicenseKey;

public class ReschedulingCheckTask extends ScheduledTaskBase {
   ExpiryCheckTask periodicTask;
   private static final String logPrefix = decodeString(16, toXorChars(""));

   ReschedulingCheckTask(LicenseKey license, Timer timer) {
      super(license, timer);
   }

   @Override
   void check() {
      long minute = 60000L;
      int[] slots = Environment.getSlots();
      long repeatInterval = 6L * minute;
      long warningWindow = 30L * minute;
      long remaining = this.license.getDeadline() - System.currentTimeMillis();
      AppRuntime.logLine(logPrefix + remaining / 1000L);
      // At a minute or less it shows the dialog and cancels, returning early only when
      // Environment.getSlots() is non-null; otherwise the thirty-minute branch below also runs.
      if(remaining <= minute) {
         (new ErrorDialog(this.license)).show("");
         this.cancel();
         if(slots != null) {
            return;
         }
      }

      if(remaining <= warningWindow) {
         DeferredTask deferred = new DeferredTask(this);
         this.periodicTask = new ExpiryCheckTask(this.license);
         // The first run comes one interval after scheduling; e.g. 20 minutes left logs 1200 and
         // hands off, giving checks at about 14 and 8 minutes left.
         this.timer.scheduleAtFixedRate(this.periodicTask, repeatInterval, repeatInterval);
         LayoutHelper.schedule(deferred);
         this.cancel();
      }

   }

   @Override
   public boolean cancel() {
      // Drops the reference to the periodic task before cancelling this one; the periodic task
      // itself keeps running.
      this.periodicTask = null;
      return super.cancel();
   }

   public void stopAll() {
      if(this.periodicTask != null) {
         this.periodicTask.cancel();
      }

      this.cancel();
   }

   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 45;
      }

      return chars;
   }

   // Reverses the position-dependent XOR applied to embedded strings.
   private static String decodeString(int key, char[] chars) {
      for(int index = 0; index < chars.length; ++index) {
         int mask;
         switch(index % 7) {
         case 0:
            mask = 26;
            break;
         case 1:
            mask = 42;
            break;
         case 2:
            mask = 28;
            break;
         case 3:
            mask = 110;
            break;
         case 4:
            mask = 31;
            break;
         case 5:
            mask = 57;
            break;
         default:
            mask = 45;
         }

         chars[index] = (char)(chars[index] ^ (key ^ mask));
      }

      return new String(chars).intern();
   }
}
