/*
 * Abstract base for tickets, with static factories and a process-wide counter. of hands back one
 * cached FixedOutcome for each code below 512 and builds a new one for larger codes. fresh builds
 * a new SampleHistogram on every call. The static initializer allocates cache before calling of,
 * because of indexes into cache.
 */
package seq;

import java.util.logging.Logger;

public abstract class Ticket {
   private static int counter;
   private static Ticket shared;
   static final Logger log;
   private int value;
   private static Ticket[] cache;

   static {
      setCounter(0);
      log = keyserver.LogSetup.getLogger(decode(99, toXorChars("")));
      cache = new Ticket[512];
      shared = of(0);
   }

   public static Ticket of(int code) {
      // Codes 0 to 511 reuse one instance, so of(7) called twice returns the same object. Codes of
      // 512 or more always get a new object, and a negative code throws
      // ArrayIndexOutOfBoundsException.
      return code >= 512?new FixedOutcome(code, null):(cache[code] == null?(cache[code] = new FixedOutcome(code, null)):cache[code]);
   }

   static Ticket fresh(int code) {
      return new SampleHistogram(code);
   }

   public static Ticket shared() {
      return shared;
   }

   /**
    * The base answer is false. LinkStats.route copies this result onto each overlap before
    * recording it.
    */
   boolean isFull() {
      return false;
   }

   public int value() {
      return this.value;
   }

   void setValue(int value) {
      this.value = value;
   }

   public abstract int depth();

   public abstract int size();

   abstract void apply(Node3 first, Node3 second, int start, int end);

   abstract float scaleFor(int index);

   abstract void reset();

   abstract int getSize();

   abstract int getDepth();

   /**
    * Writes a static field shared by every caller. RouteTable and LinkStats read it on each call
    * to decide whether loops stop early and which branch runs.
    */
   public static void setCounter(int value) {
      counter = value;
   }

   public static int counter() {
      return counter;
   }

   public static int defaultCode() {
      // Depends only on the global counter: it returns 34 while the counter is zero and 0
      // otherwise.
      return counter() == 0?34:0;
   }

   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      char[] out = chars;
      if(chars.length == 1) {
         out[0] ^= 86;
      }
      return out;
   }

   /**
    * XORs characters in place with the base key combined with a constant chosen by position mod 7,
    * then interns the result.
    */
   private static String decode(int key, char[] chars) {
      char[] dst = chars;
      int base = key;

      for(int pos = 0; chars.length > pos; ++pos) {
         switch(pos % 7) {
            case 0:
               key = base ^ 80;
               break;
            case 1:
               key = base ^ 104;
               break;
            case 2:
               key = base ^ 17;
               break;
            case 3:
               key = base ^ 109;
               break;
            case 4:
               key = base ^ 37;
               break;
            case 5:
               key = base ^ 25;
               break;
            default:
               key = base ^ 86;
         }

         dst[pos] = (char)(dst[pos] ^ key);
      }

      return (new String(dst)).intern();
   }
}
