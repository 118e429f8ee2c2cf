/*
 * Timer task that reports the session profile's version and the session settings to the
 * ConnectionStats singleton, tagged with a fixed string built at class load. It reads both values
 * fresh on every run, and cancel drops the session reference before cancelling.
 */
package keyserver;

import java.util.TimerTask;

public class ReportTask extends TimerTask {
   private SessionContext source;
   private static final String REPORT_TAG = decryptString(16, toXorChars(""));

   public ReportTask(SessionContext source) {
      this.source = source;
   }

   public void run() {
      LicenseKey lk = this.source.getProfile();
      ConnectionStats.getInstance().send(lk.getVersion(), this.source.getSettings(), REPORT_TAG);
   }

   @Override
   public boolean cancel() {
      // Clearing source lets the session be collected even while the task object itself is still
      // referenced.
      this.source = null;
      return super.cancel();
   }

   private static char[] toXorChars(String str) {
      char[] chars = str.toCharArray();
      if (chars.length != 1) {
         return chars;
      } else {
         chars[0] = (char)(chars[0] ^ 8);
         return chars;
      }
   }

   private static String decryptString(int key, char[] chars) {
      int i = 0;

      for (int e = chars.length; e > i; i++) {
         chars[i] = (char)(chars[i] ^ (key ^ switch (i % 7) {
            case 0 -> 59;
            case 1 -> 69;
            case 2 -> 118;
            case 3 -> 87;
            case 4 -> 17;
            case 5 -> 104;
            default -> 8;
         }));
      }

      return new String(chars).intern();
   }
}
