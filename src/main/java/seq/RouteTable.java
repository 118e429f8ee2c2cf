/*
 * Maps each Item to its LinkStats in insertion order and routes overlaps into them, using the
 * table's fixed level as the routing mode. add creates an entry the first time an Item is seen and
 * reuses it afterwards. find returns one cluster between two Items, filtered by orientation.
 * collectStats merges every entry's pairs into a new PairRegistry, and flush logs each entry's
 * report when FINE logging is on. Ticket.counter() works as a global switch: while it is non-zero,
 * the loops stop after their first entry and a forward find reads the reverse map.
 */
package seq;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

class RouteTable implements Iterable<Item> {
   private Map<Item, LinkStats> entries;
   private static final Logger log;
   private static final String[] labels;
   /**
    * Passed as the mode to LinkStats.route, so it must be 0, 1 or 2 for add to succeed.
    */
   private int level;

   // decodes the packed label strings
   static {
      String[] decoded = new String[2];
      int index = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0011';
      int pos = -1;
      java.util.Arrays.fill(decoded, "");
      // Reads length-prefixed chunks with a single fixed key, and runs only while packed text
      // remains.
      while (packedLength > 0) {
         pos++;
         String value = decode(50, toXorChars(packed.substring(pos, pos + chunkLength)));
         decoded[index++] = value;
         if ((pos += chunkLength) >= packedLength) {
            break;
         }
         chunkLength = packed.charAt(pos);
      }
      labels = decoded;
      // The logger is obtained after labels is assigned, because its name is labels[1].
      log = keyserver.LogSetup.getLogger(labels[1]);
   }

   RouteTable(int level) {
      super();
      // LinkedHashMap keeps Items in insertion order, and the iterator, flush and collectStats all
      // follow that order. 1000 is only the initial capacity.
      this.entries = new LinkedHashMap<>(1000);
      this.level = level;
   }

   /**
    * Creates the Item's LinkStats on first use, so an Item never gets two entries, and then routes
    * the overlap with this table's level.
    */
   void add(Overlap overlap, Item item, Ticket ticket) {
      LinkStats stats = this.entries.get(item);
      if (stats == null) {
         stats = new LinkStats(item, ticket);
         this.entries.put(item, stats);
      }

      stats.route(overlap, this.level, ticket);
   }

   /**
    * Produces only log output. Entries are reported only while FINE is enabled, and a non-zero
    * counter stops the loop after the first entry.
    */
   void flush(Ticket ticket) {
      int counter = Ticket.counter();

      for (Item item : this.entries.keySet()) {
         LinkStats stats = this.entries.get(item);
         if(log.isLoggable(Level.FINE)) {
            log.fine(labels[0] + item + "\n");
            stats.report(ticket);
         }

         if(counter != 0) {
            break;
         }
      }

   }

   @Override
   public Iterator<Item> iterator() {
      return this.entries.keySet().iterator();
   }

   LinkStats get(Item item) {
      return this.entries.get(item);
   }

   public Vector<Item> sortedKeys() {
      Vector<Item> sorted = new Vector<>(this.entries.size());
      sorted.addAll(this.entries.keySet());
      // Sorts longest Items first. Items of equal length keep their insertion order, because
      // Collections.sort is stable.
      Collections.sort(sorted, new DescendingDepthComparator(this, (Placeholder2)null));
      return sorted;
   }

   /**
    * For each entry the reverse map merges before the forward map. Both merge into one fresh
    * registry that goes to the caller.
    */
   PairRegistry collectStats(int mode) {
      int counter = Ticket.counter();
      PairRegistry registry = new PairRegistry();

      for (LinkStats stats : this.entries.values()) {
         stats.reverse().mergePairs(mode, registry);
         stats.forward().mergePairs(mode, registry);
         if(counter != 0) {
            break;
         }
      }

      return registry;
   }

   /**
    * Returns null when key has no entry, when the chosen map has no cluster for target, or when
    * the cluster's orientation does not match the expected one.
    */
   public Cluster find(Item key, boolean forward, Item target, boolean reversed) {
      Cluster cluster = null;
      int counter = Ticket.counter();
      LinkStats stats = this.get(key);
      if(stats != null) {
         ClusterMap map;
         if(forward) {
            map = stats.forward();
            // A non-zero counter makes a forward lookup read the reverse map instead.
            if(counter != 0) {
               map = stats.reverse();
            }
         } else {
            map = stats.reverse();
         }

         if(map != null) {
            cluster = map.getEntry(target);
            if(cluster != null) {
               // Expected orientation is reversed, flipped when forward is true. For example,
               // forward=true with reversed=false expects isReverse() to be true, while
               // forward=false with reversed=false expects false.
               boolean expected = reversed;
               if(forward) {
                  expected = !expected;
               }

               if(cluster.isReverse() != expected) {
                  cluster = null;
               }
            }
         }
      }

      return cluster;
   }

   public int size() {
      return this.entries.size();
   }

   /**
    * Only a single-character chunk gets this extra XOR before decode.
    */
   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 0x75;
      }
      return chars;
   }

   /**
    * Applies a seven-step repeating XOR mask derived from the base key, in place, and interns the
    * result.
    */
   private static String decode(int key, char[] chars) {
      char[] dst = chars;
      int base = key;

      for(int pos = 0; chars.length > pos; ++pos) {
         switch(pos % 7) {
         case 0:
            key = base ^ 89;
            break;
         case 1:
            key = base ^ 115;
            break;
         case 2:
            key = base ^ 42;
            break;
         case 3:
            key = base ^ 119;
            break;
         case 4:
            key = base ^ 69;
            break;
         case 5:
            key = base ^ 79;
            break;
         default:
            key = base ^ 117;
         }

         dst[pos] = (char)(dst[pos] ^ key);
      }

      return (new String(dst)).intern();
   }
}
