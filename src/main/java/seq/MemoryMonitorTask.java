/*
 * Timer task that samples heap use in kilobytes, updates the shared MemoryMonitor counters and
 * status display, and decides whether to collect. Each run marks MemoryMonitor as collecting,
 * drains the reference queue if one is set, and tracks peak use and growth. It then trims undo
 * data when free heap and physical headroom are both low. An OutOfMemoryError releases a chunk and
 * reports the error instead.
 */
package seq;

import java.io.PrintStream;
import java.lang.ref.Reference;
import java.util.TimerTask;

class MemoryMonitorTask extends TimerTask {
   final MemoryMonitor monitor;
   private static final String[] messages;

   // Unpacks the length-prefixed chunks of two packed blobs, each decoded with its own key.
   static {
      // The first chunk's length is the initial chunkLength, and each later length is the char
      // just before its chunk; the first blob's chunks use key 81, and once it runs out the second
      // blob's use key 38, with phase 0 marking that second stage.
      String[] decoded = new String[4];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = ' ';
      int pos = -1;
      java.util.Arrays.fill(decoded, "");
      outer:
      while(packedLength > 0) {
         int key = 81;
         ++pos;
         String chunk = packed.substring(pos, pos + chunkLength);
         int phase = -1;
         while(true) {
            String value = decodeString(key, toXorChars(chunk));
            switch(phase) {
            case 0:
               decoded[count++] = value;
               if((pos += chunkLength) < packedLength) {
                  chunkLength = packed.charAt(pos);
                  break;
               }
               break outer;
            default:
               decoded[count++] = value;
               if((pos += chunkLength) < packedLength) {
                  chunkLength = packed.charAt(pos);
                  continue outer;
               }
               packed = "";
               packedLength = "".length();
               chunkLength = ' ';
               pos = -1;
               break;
            }

            key = 38;
            ++pos;
            chunk = packed.substring(pos, pos + chunkLength);
            phase = 0;
         }
      }

      messages = decoded;
   }

   private MemoryMonitorTask(MemoryMonitor monitor) {
      this.monitor = monitor;
   }

   @Override
   public void run() {
      MemoryMonitor.collecting = true;

      try {
         MemoryMonitor.gcLock.pause();
         long free = Runtime.getRuntime().freeMemory() / 1024L;
         long total = Runtime.getRuntime().totalMemory() / 1024L;
         long physical = SystemInfo.getPhysicalMemory() / 1024L;
         if(MemoryMonitor.referenceQueue != null) {
            this.drainReferences();
         }

         long used = total - free;
         if(used > MemoryMonitor.reservedBytes) {
            MemoryMonitor.reservedBytes = used;
         }

         // Growth is measured against the previous sample's usedKb, so it must be computed before
         // usedKb is overwritten below; the running bytesSinceGc total is what shouldCollect
         // compares to baseLimitKb.
         long growth = used - this.monitor.usedKb;
         this.monitor.bytesSinceGc = this.monitor.bytesSinceGc + growth;
         // Both terms are divided by 1024 again, giving megabytes; e.g. 524288 KB used of 2097152
         // KB physical shows 512 and 2048 with progress 0.25.
         String summary = "" + (total - free) / 1024L + messages[1] + physical / 1024L + "";

         try {
            AppRuntime.getReporter().setStatusProgress(summary, (float)(total - free) / physical);
         } catch (Throwable ignored) {
         }

         // freeKb and totalKb are refreshed only when the heap size changed, while usedKb is
         // always updated.
         if(total != this.monitor.totalKb) {
            this.monitor.freeKb = free;
            this.monitor.totalKb = total;
            this.monitor.usedKb = used;
         }

         this.monitor.usedKb = used;
         if(this.shouldCollect(free, growth)) {
            free = this.monitor.runGc();
         }

         this.monitor.freeKb = free;
         if(this.isLowMemory()) {
            AppRuntime.trimUndo();
         }

      } catch (OutOfMemoryError e) {
         AppRuntime.releaseChunk();
         AppRuntime.reportErrorIfIdle(e, messages[2]);
         return;
      } finally {
         MemoryMonitor.collecting = false;
      }

   }

   /**
    * Logs each reference polled from the queue to stderr with a running allocation count. After
    * each one it waits up to 100 ms on remove, whose result is discarded uncounted, then polls
    * again. An interrupt ends the drain unless LayoutHelper.getHubs() is non-null.
    */
   private void drainReferences() {
      ListenerHub[] hubs = LayoutHelper.getHubs();
      Reference reference;

      while((reference = MemoryMonitor.referenceQueue.poll()) != null) {
         this.monitor.allocationCount++;
         PrintStream err = System.err;
         StringBuilder builder = new StringBuilder();
         err.println(builder.append(messages[0]).append(reference).append(messages[3]).append(this.monitor.allocationCount).toString());

         try {
            MemoryMonitor.referenceQueue.remove(100L);
            continue;
         } catch (InterruptedException e) {
            if(hubs != null) {
               continue;
            }
         }

         break;
      }
   }

   /**
    * True only when free heap and physical memory beyond the current heap are both under 4096 KB;
    * e.g. 3000 KB free with 2000 KB headroom is low, while 3000 KB free with 8000 KB headroom is
    * not.
    */
   private boolean isLowMemory() {
      long free = Runtime.getRuntime().freeMemory() / 1024L;
      long total = Runtime.getRuntime().totalMemory() / 1024L;
      long headroom = SystemInfo.getPhysicalMemory() / 1024L - total;
      if(free < 4096L && headroom < 4096L) {
         return true;
      }

      return false;
   }

   /**
    * Rules are tried in order, and each returns early only when LayoutHelper.getHubs() is
    * non-null; when it is null every test falls through and the result is false.
    */
   private boolean shouldCollect(long free, long growth) {
      ListenerHub[] hubs = LayoutHelper.getHubs();
      long sinceLastGc = System.currentTimeMillis() - this.monitor.lastGcMillis;
      boolean result;
      if(AppRuntime.isRecovering()) {
         result = false;
         if(hubs != null) {
            return result;
         }
      }

      if(System.currentTimeMillis() < this.monitor.nextCheckMillis) {
         result = false;
         if(hubs != null) {
            return result;
         }
      }

      // Low memory triggers once checkIntervalMs has passed since the last collection, and each
      // trigger lengthens checkIntervalMs by minDelayMs.
      if(this.isLowMemory() && sinceLastGc > this.monitor.checkIntervalMs) {
         result = true;
         this.monitor.checkIntervalMs = this.monitor.checkIntervalMs + this.monitor.minDelayMs;
         if(hubs != null) {
            return result;
         }
      }

      if(sinceLastGc < this.monitor.longDelayMs) {
         result = false;
         if(hubs != null) {
            return result;
         }
      }

      if(this.monitor.bytesSinceGc < this.monitor.baseLimitKb) {
         result = false;
         if(hubs != null) {
            return result;
         }
      }

      // Past the delay and growth limits, a collection needs either elapsed runtime beyond
      // sweepIntervalMs or free heap in kilobytes below shortDelayMs.
      if(AppRuntime.getElapsedMillis() > this.monitor.sweepIntervalMs || free < this.monitor.shortDelayMs) {
         result = true;
         if(hubs != null) {
            return result;
         }
      }

      result = false;
      return result;
   }

   MemoryMonitorTask(MemoryMonitor monitor, EmptyHolder5 holder) {
      this(monitor);
   }

   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 85;
      }

      return chars;
   }

   // Reverses the position-dependent XOR applied to embedded strings.
   private static String decodeString(int key, char[] chars) {
      for(int index = 0; index < chars.length; ++index) {
         int mask;
         switch(index % 7) {
         case 0:
            mask = 124;
            break;
         case 1:
            mask = 47;
            break;
         case 2:
            mask = 43;
            break;
         case 3:
            mask = 102;
            break;
         case 4:
            mask = 1;
            break;
         case 5:
            mask = 28;
            break;
         default:
            mask = 85;
         }

         chars[index] = (char)(chars[index] ^ (key ^ mask));
      }

      return new String(chars).intern();
   }
}
