/*
 * Keeps two ClusterMaps for one Item, forwardStats and reverseStats, and files each Overlap into
 * one of them. RouteTable creates one instance per Item and calls route for every overlap it adds.
 * report later logs the summed scores of both maps and a ratio per thousand. forward and reverse
 * expose the maps so RouteTable can merge pairs and look up clusters. Label text for the log lines
 * is built once in the static initializer, and the logger can be created only after that.
 */
package seq;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LinkStats {
   private Level level;
   private ClusterMap reverseStats;
   private static final String[] labels;
   private static final Logger log;
   private ClusterMap forwardStats;
   private Item owner;

   // decodes the packed label strings in two passes with different keys
   static {
      // Ten label slots. Each is pre-filled so that no slot is null, even if fewer chunks are
      // read.
      String[] decoded = new String[10];
      int index = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0017';
      int pos = -1;
      java.util.Arrays.fill(decoded, "");
      outer: while (true) {
         int key = 66;
         pos++;
         // Each chunk is chunkLength characters long and starts one past its length prefix. Adding
         // chunkLength to pos then lands pos on the next prefix character.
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
                  labels = decoded;
                  // The logger is created only after labels is assigned, because its name comes
                  // from labels[5].
                  log = keyserver.LogSetup.getLogger(labels[5]);
                  break outer;
               default:
                  decoded[index++] = value;
                  if ((pos += chunkLength) < packedLength) {
                     chunkLength = packed.charAt(pos);
                     continue outer;
                  }
                  packed = "";
                  packedLength = "".length();
                  chunkLength = '\u001e';
                  pos = -1;
                  break;
            }
            // The second pass uses a different base key. Setting stage to 0 sends the later
            // results to the branch that publishes the array.
            key = 73;
            pos++;
            chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
            stage = 0;
         }
      }
   }

   public LinkStats(Item owner, Ticket ticket) {
      super();
      this.level = Level.FINE;
      this.owner = owner;
      this.forwardStats = new ClusterMap(owner);
      this.reverseStats = new ClusterMap(owner);
   }

   /**
    * Picks forwardStats or reverseStats from mode and the overlap's first node, then records the
    * overlap together with the parent of its second node.
    */
   void route(Overlap overlap, int mode, Ticket ticket) {
      int counter = Ticket.counter();
      Node3 first = overlap.first;
      Item parent = (Item)overlap.second.getParent();
      ClusterMap chosen;
      // a non-zero counter skips every match and ends in the exception
      select: {
         // In mode 0 an enabled first node goes to forwardStats and any other node goes to
         // reverseStats. Mode 1 below is the mirror of this choice.
         if(mode == 0) {
            chosen = first.isEnabled() ? this.forwardStats : this.reverseStats;
            if(counter == 0) {
               break select;
            }
         }

         if(mode == 1) {
            chosen = first.isEnabled() ? this.reverseStats : this.forwardStats;
            if(counter == 0) {
               break select;
            }
         }

         if(mode == 2) {
            // Mode 2 requires the first node to be a SequenceRead, or the cast throws
            // ClassCastException. A left gap selects forwardStats.
            SequenceRead read = (SequenceRead)first;
            chosen = read.hasLeftGap() ? this.forwardStats : this.reverseStats;
            if(counter == 0) {
               break select;
            }
         }

         // Any mode other than 0, 1 or 2 reaches this line, and the mode is appended to the
         // exception message.
         throw new RuntimeException(labels[8] + mode);
      }

      // Stamps the overlap with the ticket's full flag before the chosen map records it with the
      // overlap's own start and end.
      overlap.full = ticket.isFull();
      chosen.record(overlap, parent, overlap.start, overlap.end, ticket);
   }

   /**
    * Sums the totalScore of both maps, logging a header line before each one. It then logs the
    * total per thousand of the smaller of the owner's length and the ticket size. For example, a
    * total of 250 with a limit of 500 gives 250*1000/500 = 500.
    */
   public void report(Ticket ticket) {
      int total = 0;
      log.fine(labels[4] + this.owner + labels[7] + this.owner.length() + labels[6]);
      total += this.forwardStats.totalScore(ticket);
      log.fine(labels[0] + this.owner + labels[7] + this.owner.length() + labels[6]);
      total += this.reverseStats.totalScore(ticket);
      // The limit is the shorter of the owner length and the ticket size, so the ratio is taken
      // over the span both can cover.
      int limit = Math.min(this.owner.length(), ticket.size());

      // A limit of zero makes the division throw ArithmeticException. The catch logs it as a
      // warning, so report returns normally.
      try {
         int perMille = total * 1000 / limit;
         log.fine(total + labels[3] + this.owner.length() + labels[1] + perMille + labels[9]);
      } catch (Exception e) {
         log.log(Level.WARNING, labels[2], e);
      }

   }

   public ClusterMap forward() {
      return this.forwardStats;
   }

   public ClusterMap reverse() {
      return this.reverseStats;
   }

   /**
    * Only a chunk of exactly one character gets this extra XOR. Longer and empty chunks pass
    * through unchanged.
    */
   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 0x45;
      }
      return chars;
   }

   /**
    * XORs each character in place with the base key combined with a constant chosen by position
    * mod 7, so the mask repeats every seven characters. The result is returned interned.
    */
   private static String decode(int key, char[] chars) {
      char[] dst = chars;
      int base = key;

      for(int pos = 0; chars.length > pos; ++pos) {
         switch(pos % 7) {
         case 0:
            key = base ^ 88;
            break;
         case 1:
            key = base ^ 82;
            break;
         case 2:
            key = base ^ 104;
            break;
         case 3:
            key = base ^ 49;
            break;
         case 4:
            key = base ^ 110;
            break;
         case 5:
            key = base ^ 61;
            break;
         default:
            key = base ^ 69;
         }

         dst[pos] = (char)(dst[pos] ^ key);
      }

      return (new String(dst)).intern();
   }
}
