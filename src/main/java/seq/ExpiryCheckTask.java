/*
 * Repeating license-expiry check: each run logs the seconds left before the license deadline and,
 * once a minute or less remains, shows an error dialog for the license and cancels itself. It
 * gives the base class a null timer and is scheduled by ReschedulingCheckTask on that task's
 * timer.
 */
package seq;

import keyserver.LicenseKey;

public class ExpiryCheckTask extends ScheduledTaskBase {
   private static final String logPrefix = decodeString(82, toXorChars(""));

   ExpiryCheckTask(LicenseKey license) {
      super(license, null);
   }

   @Override
   void check() {
      long minute = 60000L;
      // Goes negative after the deadline; e.g. 45000 ms left logs 45, falls within the 60000 ms
      // limit below and ends the task.
      long remaining = this.license.getDeadline() - System.currentTimeMillis();
      AppRuntime.logLine(logPrefix + remaining / 1000L);
      if(remaining <= 60000L) {
         (new ErrorDialog(this.license)).show("");
         this.cancel();
      }

   }

   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 108;
      }

      return chars;
   }

   // Reverses the position-dependent XOR applied to embedded strings.
   private static String decodeString(int key, char[] chars) {
      for(int index = 0; index < chars.length; ++index) {
         int mask;
         switch(index % 7) {
         case 0:
            mask = 46;
            break;
         case 1:
            mask = 77;
            break;
         case 2:
            mask = 32;
            break;
         case 3:
            mask = 20;
            break;
         case 4:
            mask = 7;
            break;
         case 5:
            mask = 119;
            break;
         default:
            mask = 108;
         }

         chars[index] = (char)(chars[index] ^ (key ^ mask));
      }

      return new String(chars).intern();
   }
}
