/*
 * Holds trace state for a Cluster and writes it to that Cluster's logger at FINEST. Other classes
 * reach the private logTrace through the static logTrace(buffer, prefix). Instances come from the
 * package constructor, which ignores its Marker argument. Label text for the message is prepared
 * once in the static initializer.
 */
package seq;

import java.util.logging.Level;
import java.util.logging.Logger;

class TraceBuffer {
   private static final String[] DEBUG_LABELS;
   int end;
   int offset;
   int start;
   int limit;
   int flags;
   public int total;
   final Cluster owner;
   /**
    * Logged as a String decoded with the platform default charset. When it is null, the fallback
    * label labels[4] is logged instead.
    */
   byte[] data;
   public int count;
   int mark;

   // decodes the packed label strings in two passes with different keys
   static {
      // Five label slots, filled in order over two passes. The array is published to DEBUG_LABELS
      // only when the second pass runs out of chunks.
      String[] decoded = new String[5];
      int index = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\r';
      int pos = -1;
      java.util.Arrays.fill(decoded, "");
      outer: while (true) {
         int key = 42;
         pos++;
         String chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
         int stage = -1;
         while (true) {
            String value = decode(key, toXorChars(chunk));
            switch (stage) {
               case 0:
                  decoded[index++] = value;
                  if ((pos += chunkLength) < packedLength) {
                     chunkLength = packed.charAt(pos);
                     break;
                  }
                  DEBUG_LABELS = decoded;
                  break outer;
               default:
                  decoded[index++] = value;
                  if ((pos += chunkLength) < packedLength) {
                     chunkLength = packed.charAt(pos);
                     continue outer;
                  }
                  packed = "";
                  packedLength = "".length();
                  chunkLength = '\f';
                  pos = -1;
                  break;
            }
            // The second pass uses a different base key from the first pass, which used 42.
            key = 58;
            pos++;
            chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
            stage = 0;
         }
      }
   }

   private TraceBuffer(Cluster owner) {
      super();
      this.owner = owner;
   }

   private void logTrace(String prefix) {
      // The guard skips building the message string entirely when FINEST is off.
      if (Cluster.log.isLoggable(Level.FINEST)) {
         Logger logger = Cluster.log;
         StringBuilder builder = new StringBuilder().append(prefix);
         String[] labels = DEBUG_LABELS;
         // The message order is prefix, count, mark, limit and then data, each value preceded by
         // its own label.
         logger.finest(builder.append(labels[1]).append(this.count).append(labels[2]).append(this.mark)
               .append(labels[0]).append(this.limit).append(labels[3])
               .append(this.data == null ? labels[4] : new String(this.data)).toString());
      }

   }

   /**
    * The Marker argument is accepted but not stored.
    */
   TraceBuffer(Cluster owner, Marker marker) {
      this(owner);
   }

   /**
    * Static bridge to the private instance method. A null buffer throws NullPointerException.
    */
   static void logTrace(TraceBuffer buffer, String prefix) {
      buffer.logTrace(prefix);
   }

   /**
    * Only a single-character chunk gets this extra XOR.
    */
   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      char[] out = chars;
      if(chars.length == 1) {
         out[0] ^= '9';
      }
      return out;
   }

   /**
    * Applies a mask that repeats every seven characters, derived from the base key, in place, and
    * interns the result.
    */
   private static String decode(int key, char[] chars) {
      char[] dst = chars;
      int base = key;

      for(int pos = 0; chars.length > pos; ++pos) {
         switch(pos % 7) {
         case 0:
            key = base ^ 58;
            break;
         case 1:
            key = base ^ 16;
            break;
         case 2:
            key = base ^ 52;
            break;
         case 3:
            key = base ^ 115;
            break;
         case 4:
            key = base ^ 123;
            break;
         case 5:
            key = base ^ 119;
            break;
         default:
            key = base ^ 57;
         }

         dst[pos] = (char)(dst[pos] ^ key);
      }

      return (new String(dst)).intern();
   }
}
