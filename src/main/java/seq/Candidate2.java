package seq;

class Candidate2 implements Comparable<Candidate2> {
   Item node;
   boolean flagged;
   int depth;
   int rank;
   int cost;
   private static final String[] labels;

   // decodes the packed label strings in two passes with different keys
   static {
      String[] decoded = new String[4];
      int index = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\t';
      int pos = -1;
      java.util.Arrays.fill(decoded, "");
      outer: while (true) {
         int key = 66;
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
                  labels = decoded;
                  break outer;
               default:
                  decoded[index++] = value;
                  if ((pos += chunkLength) < packedLength) {
                     chunkLength = packed.charAt(pos);
                     continue outer;
                  }
                  packed = "";
                  packedLength = "".length();
                  chunkLength = '\u0004';
                  pos = -1;
                  break;
            }
            key = 81;
            pos++;
            chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
            stage = 0;
         }
      }
   }

   Candidate2(Item node, int rank, int cost, boolean flagged, int depth) {
      super();
      this.node = node;
      this.rank = rank;
      this.cost = cost;
      this.flagged = flagged;
      this.depth = depth;
   }

   @Override
   public int compareTo(Candidate2 other) {
      int diff = this.rank - other.rank;
      return diff == 0?this.node.compareTo(other.node):diff;
   }

   @Override
   public String toString() {
      int end = this.rank + this.node.length();
      return this.node.getName() + labels[0] + this.rank + labels[2] + this.cost + labels[3] + end + labels[1]
            + this.flagged;
   }

   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 0x56;
      }
      return chars;
   }

   private static String decode(int key, char[] chars) {
      char[] dst = chars;
      int base = key;

      for(int pos = 0; chars.length > pos; ++pos) {
         switch(pos % 7) {
         case 0:
            key = base ^ 26;
            break;
         case 1:
            key = base ^ 113;
            break;
         case 2:
            key = base ^ 42;
            break;
         case 3:
            key = base ^ 90;
            break;
         case 4:
            key = base ^ 14;
            break;
         case 5:
            key = base ^ 85;
            break;
         default:
            key = base ^ 86;
         }

         dst[pos] = (char)(dst[pos] ^ key);
      }

      return (new String(dst)).intern();
   }
}
