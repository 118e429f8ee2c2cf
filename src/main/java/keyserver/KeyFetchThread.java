/*
 * Background daemon thread that gets the time from the NtpClient server list through TimeSync.
 * Before each attempt it waits about a minute in one-second sleeps, ending early when the
 * application is stopping. It then queries the current server and hands the result, which may be
 * null, to applyServerTimeFor. On failure it moves to the next server and wraps to the start after
 * the last one, giving up after two full passes.
 */
package keyserver;

import java.util.Date;

import keyserver.app.AlignerKeyserver;

import seq.ListenerHub;
import seq.NtpClient;

class KeyFetchThread extends Thread {
   final TimeSync fetcher;
   /**
    * Index into NtpClient.servers of the server to query next; it carries over between attempts.
    */
   private int retryIndex;
   private static final String threadName = decryptString(89, toXorChars(""));

   public KeyFetchThread(TimeSync timeSync) {
      super(threadName);
      this.fetcher = timeSync;
      String[] strings = TimeUtils.getCachedStrings();
      // As a daemon thread it does not keep the JVM alive at exit.
      this.setDaemon(true);
      // Priority 2 is below Thread.NORM_PRIORITY (5).
      this.setPriority(2);
      this.retryIndex = 0;
      if (ListenerHub.isEnabled()) {
         String[] emptyStrings = new String[1];
         TimeUtils.setCachedStrings(emptyStrings);
      }
   }

   @Override
   public void run() {
      String[] strings = TimeUtils.getCachedStrings();
      int failedToFetch = 1;
      int serverCount = NtpClient.servers.length;

      // Tries each server in turn, going through the whole list at most twice
      for (int tries = 0; failedToFetch != 0 && tries < 2 && !AlignerKeyserver.isStopping(); ) {
         // Example: with 3 servers and every fetch failing, the indices run 0,1,2 (tries becomes
         // 1), then 0,1,2 (tries becomes 2), and the loop ends after six attempts, each preceded
         // by a wait.
         this.waitOneMinute();
         Date fetchedDate = TimeSync.fetchServerTimeFor(this.fetcher, NtpClient.servers[this.retryIndex]);
         // The date is passed even when null, so applyServerTimeFor also sees failed attempts.
         TimeSync.applyServerTimeFor(this.fetcher, fetchedDate, false);
         if ((failedToFetch = fetchedDate == null ? 1 : 0) != 0 || strings == null) {
            this.retryIndex++;
            if (this.retryIndex >= serverCount) {
               this.retryIndex = 0;
               tries++;
            }
         }

         if (strings == null) {
            break;
         }
      }
   }

   private void waitOneMinute() {
      String[] strings = TimeUtils.getCachedStrings();

      for (int i = 0; i < 60 && !AlignerKeyserver.isStopping(); i++) {
         // Interrupts are swallowed, so only isStopping can cut the wait short.
         try {
            Thread.sleep(1000L);
         } catch (InterruptedException ignored) {
         }

         if (strings == null) {
            break;
         }
      }
   }

   private static char[] toXorChars(String str) {
      char[] chars = str.toCharArray();
      if (chars.length != 1) {
         return chars;
      } else {
         chars[0] = (char)(chars[0] ^ 83);
         return chars;
      }
   }

   private static String decryptString(int key, char[] chars) {
      int i = 0;

      for (int e = chars.length; e > i; i++) {
         chars[i] = (char)(chars[i] ^ (key ^ switch (i % 7) {
            case 0 -> 51;
            case 1 -> 15;
            case 2 -> 62;
            case 3 -> 55;
            case 4 -> 96;
            case 5 -> 34;
            default -> 83;
         }));
      }

      return new String(chars).intern();
   }
}
