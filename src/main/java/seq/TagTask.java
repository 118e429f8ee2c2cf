/*
 * Reads and rewrites a tag value carried inside a task's text. The text is split into tokens on
 * the delimiter characters in tagNames[0]. The first token that starts with the tag prefix
 * (matched without regard to case) gives the value, which ends at a value marker if one follows.
 * toXorChars rebuilds the text around a new value, and filterByTag uses the same lookup to keep
 * the list items whose values are equal. Position and mark are stored in the inherited end and
 * start fields without the one-based shift that setEnd and setStart apply.
 */
package seq;

import java.util.StringTokenizer;

/** A task whose text can carry a tag value.
 */
public abstract class TagTask extends Task {

  /**
   * Lower-cased copies of tagNames[3] and tagNames[2], used for matching without regard to case.
   * Substring offsets still use the length of tagNames[3] as it is stored.
   */
  private String tagPrefix;
  private String valueMarker;

  /**
   * Built once in the static block: [0] holds the token delimiters, [1] the value returned when no
   * tag is found, [2] the value marker and [3] the tag prefix.
   */
  private final static String tagNames[];

  static {
      String[] decoded = new String[4];
      int count = 0;
      // Two packed blocks; every entry after the first is preceded by its length
      String packed = "";
      int length = "".length();
      int size = 2;
      int key = 70;
      boolean lastBlock = false;
      int pos = -1;
      // Any entry that is never decoded stays "" instead of null, so the toLowerCase and length
      // calls on entries cannot fail.
      java.util.Arrays.fill(decoded, "");
      while (length > 0) {
          pos++;
          // pos starts at -1 and is incremented first. For example, a first entry of size 2 covers
          // positions 0 and 1, pos then becomes 2, charAt(2) gives the next entry's size, and the
          // next pass moves pos to 3.
          decoded[count++] = decodeTagString(key, toCharArrayXor(packed.substring(pos, pos + size)));
          pos += size;
          if (pos < length) {
              size = packed.charAt(pos);
              continue;
          }
          // After the first block, the loop switches once to the second block with its own key and
          // first-entry size; lastBlock stops it after that block.
          if (lastBlock) break;
          packed = "";
          length = "".length();
          size = 11;
          key = 8;
          lastBlock = true;
          pos = -1;
      }
      tagNames = decoded;
  }

    TagTask(Item p) {
        super(p);
        tagPrefix = tagNames[3].toLowerCase();
        valueMarker = tagNames[2].toLowerCase();
    }

    // A tag stands on one place: its end is the position, its start the mark where it begins.
    public int getPosition() {
        return getEnd();
    }

    public void setPosition(int position) {
        // Stores the value as given, whereas setEnd would subtract one.
        setEndRaw(position);
    }

    public int getMark() {
        return getStart();
    }

    public void setMark(int mark) {
        setStartRaw(mark);
    }

    public Item getRoot() {
        return getParent();
    }

   /** The tag must start a token and may be followed by a value marker.
    */
    public String getTagValue() {
        String s0 = getText();
        if (s0 == null) return  tagNames[1];
        StringTokenizer st = new StringTokenizer(s0, tagNames[0]);
        while (st.hasMoreTokens()) {
            s0 = st.nextToken().trim();
            String l0 = s0.toLowerCase();
            if (!l0.startsWith(tagPrefix)) continue;
            // A marker at index 0 does not count; only a marker after the start of the token cuts
            // the value short.
            int vm = l0.indexOf(valueMarker);
            if (vm > 0) // Marker exists after the value
                s0 = s0.substring(tagNames[3].length(),vm).trim();
            else s0 = s0.substring(tagNames[3].length()).trim();
            // An empty value stops the search and returns the default, so later tag tokens are not
            // tried.
            if (s0.length() > 0)
               return s0;
            else break;
        }
        return tagNames[1];
    }

    /** Replaces the tag value in the text, or adds it when missing.
     */
    public void toXorChars(String value) {
        StringBuffer xor = new StringBuffer();
        boolean found = false;
        String txt = getText();

       // Empty or blank text becomes just the prefix and the value, with no trailing space and
       // even when the value is the default.
       if (txt == null || txt.trim().length() <=0) {
           xor.append(tagNames[3]);
           xor.append(value);
       }
       else {
           StringTokenizer st = new StringTokenizer(txt,tagNames[0]);
           while (st.hasMoreTokens()) {
               String token = st.nextToken();
               // Each token that starts with the prefix is replaced, and if the new value is the
               // default, the tag is dropped instead.
               if (token.trim().toLowerCase().startsWith(tagPrefix)) {
                    if (!value.equals(tagNames[1])) {
                        xor.append(tagNames[3]);
                        xor.append(value);
                        xor.append(" ");
                    }
                    // Copy whatever follows the old value
                    String oldVal = getTagValue();
                    int at = token.indexOf(oldVal);
                    // Skips the old value and one more character. For example, an old value of
                    // length 4 at index 8 gives lf 13, so the copy starts at index 13.
                    int lf = at + oldVal.length()+1;
                    if (at > 0 && token.length() > lf) {
                        xor.append(token.substring(lf));
                    }
                    found = true;
               }
               else {
                            // Every other token is kept, but it is rejoined with a newline
                            // whatever delimiter originally split it.
                            xor.append(token);
                        xor.append("\n");
               }
           }
               // When no tag token exists, the new tag goes at the end. Passing the default value
               // therefore removes the tag without adding one.
               if (!found && !value.equals(tagNames[1])) {
                   xor.append(tagNames[3]);
                   xor.append(value);
                          xor.append(" ");
               }
           }
         setText(new String(xor));
    }

    EventList filterByTag(EventList sublist) {
        // Every item in sublist must be a TagTask, or the cast throws ClassCastException.
        int sz = sublist.count();
        EventList plist = new EventList();
        for (int i = 0; i < sz; i++) {
             TagTask tag = (TagTask) sublist.itemAt(i);
             if (sameTagValue(tag))
                    plist.addItem(tag);
        }
        return plist;
    }

    boolean sameTagValue(TagTask el) {
         // Both values are non-null, since getTagValue returns either a found token or
         // tagNames[1].
         return getTagValue().equals(el.getTagValue());
    }

  private static char[] toCharArrayXor(String input){
      // Only single-character strings are XORed with the extra mask; longer ones pass through
      // unchanged.
      char[] c = input.toCharArray();
      if (c.length == 1)
         c[0] = (char) (c[0] ^ 0x3C);
      return c;
  }
 private static String decodeTagString(int xorKey, char[] codeList){
      char[] xorSet = codeList;
      int sz = xorSet.length;
      // Each character is XORed with a key that cycles every seven positions and then with the
      // block key. The results are interned, so equal strings share one instance.
      for(int i=0; i<sz; i++){
         int num = (int)xorSet[i];
         int k;
         switch(i%7){
            case 0: k = 20;break;
            case 1: k = 94;break;
            case 2: k = 109;break;
            case 3: k = 95;break;
            case 4: k = 60;break;
            case 5: k = 20;break;
            default: k = 60;break;
         }
         num = num ^ k;
         num = num ^ xorKey;
         xorSet[i]=(char)num;
      }
      return new String(xorSet).intern();
   }
}
