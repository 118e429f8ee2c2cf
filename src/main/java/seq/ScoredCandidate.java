/*
 * Describes a named candidate with a label, a description and flags, and gives it a fixed integer
 * score from keyword matches so that candidates sort best first. The constructor hashes the name
 * through NameCodes and computes the score once. The keyword table is filled by a static block
 * from two packed strings, and the static accessors expose score, hash, name and a one-line
 * description.
 */
package seq;

class ScoredCandidate
implements Comparable<ScoredCandidate> {

          /**
           * n must be non-null, because its bytes are read for the hash; score is set last because
           * computeScore reads blocked and description.
           */
          ScoredCandidate(String n, String lbl, String desc, boolean ksrv, boolean excl, boolean wot)
          {
                  name = n;  nameHash = NameCodes.codeOf(n.getBytes());          
                  label = lbl;  description = desc;  
                  active = ksrv;  marked = excl; blocked = wot;
                  score = computeScore();
          }

          private int computeScore() {
                  int score = 0;
                  int[] local = Environment2.flags();
                  // A blocked candidate scores -100, and when Environment2.flags() gives an array
                  // it returns before any keyword is checked.
                  if ( blocked ) {
                              score = -100;
                              if ( local != null ) return score;
                  }
                  // A null or empty description keeps the score reached so far: 0, or -100 when
                  // blocked.
                  if ( description == null )
                              return score;
                  if ( description.length() <= 0 )
                              return score;
                  // Matching runs on the lower-cased text, so a keyword that contains upper-case
                  // letters can never match.
                  String s = description.toLowerCase();
                  boolean strongMatch = s.contains(keywords[2]);
                  if ( strongMatch )
                              score += 10;
                  // the weaker keywords only count when the main one is absent
                  if ( ( !strongMatch || local == null ) &&
                         ( s.contains(keywords[12]) || s.contains(keywords[7]) ||
                          s.contains(keywords[0]) || s.contains(keywords[4]) ) )
                                score += 2;
                  if ( s.contains(keywords[10]) ||
                         s.contains(keywords[6]) )
                                score += 1;
                  // The checks are independent and add up; for example a description holding
                  // keywords[2] and keywords[13] scores 10 - 20 = -10.
                  if ( s.contains(keywords[13]) )
                                score -= 20;
                  if ( s.contains(keywords[15]) )
                                score -= 2;
                  if ( s.contains(keywords[5]) )
                                score -= 2;
                  if ( s.contains(keywords[1]) ) 
                                score -= 2;
                  return score;
          }

          /**
           * Joins the label, description and name with keywords[11], then adds the raw hash, its
           * NameCodes.encodeCode form, a word chosen by active, and the score after keywords[14].
           */
          private String describe() {
                  return "" + label +
                         keywords[11] + description + keywords[11] +
                         name + keywords[9] + nameHash + " " +
                         NameCodes.encodeCode(nameHash) +
                         (active ? keywords[3] : keywords[8]) +
                         keywords[14] + score;
          }

          /**
           * Subtracting this score from the other's puts higher scores first: comparing a 5
           * against a 12 gives 7, so the 12 sorts ahead.
           */
          public int compareTo(ScoredCandidate c)
          { return (c.score - score); }

          static int scoreOf(ScoredCandidate c) { return c.score; }

          static int hashOf(ScoredCandidate c) { return c.nameHash; }

          static String nameOf(ScoredCandidate c) { return c.name; }

          static String describeOf(ScoredCandidate c) { return c.describe(); }

          private final String name;
          private final String label;
          private final String description;
          private final boolean active;
          private final boolean marked;
          private final boolean blocked;
          private final int nameHash;
          private final int score;
          private static final String[] keywords;

          static {
               // Each block is split into chunks: the first chunk has a fixed length, 3 in the
               // first block and 7 in the second, and each later chunk is preceded by one char
               // giving its length. ai keeps running across both blocks, so the second block's
               // words follow the first block's in the table.
               String[] words = new String[16];
               int ai = 0;
               String packed  = "";
               int len = packed.length();
               int maxSize = 3;
               int i = -1;
               // first block is decoded with seed 4
               java.util.Arrays.fill(words, "");
               while ( len > 0 ) {
                   i++;
                   String word = packed.substring(i, i + maxSize);
                   words[ai++] = xorDecode(4, decodeChars(word));
                   if ( (i += maxSize) >= len ) break;
                   maxSize = packed.charAt(i);
               }
               // second block is decoded with seed 61
               packed = "";
               len = packed.length();
               maxSize = 7;
               i = -1;
               while ( len > 0 ) {
                   i++;
                   String word = packed.substring(i, i + maxSize);
                   words[ai++] = xorDecode(61, decodeChars(word));
                   if ( (i += maxSize) >= len ) break;
                   maxSize = packed.charAt(i);
               }
               keywords = words;
          }
          static private char[] decodeChars(String encoded) {
                   char[] data = encoded.toCharArray();
                   if ( data.length == 1 )
                           data[0] ^= 13;
                   return data;
          }

          static private String xorDecode(int seed, char[] data) {
                   int key = 77;
                   int i;
                   for ( i = 0; i < data.length; i++) {
                          key = 77;
                          switch (i % 7) {
                                 case 0:  key = 77; break;
                                 case 1:  key = 73; break;
                                 case 2:  key = 38; break;
                                 case 3:  key = 70; break;
                                 case 4:  key = 116; break;
                                 case 5:  key = 26; break;
                                 case 6:  key = 13; break;
                          }
                          data[i] =(char)(data[i] ^ ( seed ^ key ) );
                   }
                   return new String(data).intern();
          }

}
