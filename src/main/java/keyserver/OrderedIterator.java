/*
 * Wraps a record cursor and, when a comparator is present, checks each entry against the one
 * returned before it. An entry ranked before its predecessor makes next throw with both entries'
 * name, group and start plus the comparator's class name. Without a comparator, entries pass
 * through unchecked and previous is not tracked. hasNext and remove go straight to the source.
 */
package keyserver;

@SuppressWarnings("ALL")
class OrderedIterator implements EntryCursor {
  private final TypedIterator<Entry> source;
  /**
   * Last entry returned while checking, updated only when a comparator is set.
   */
  private Entry previous = null;
  /**
   * Starts null, and while it is null next does no ordering check.
   */
  private KeyComparator comparator = null;

  public OrderedIterator(TypedIterator<Entry> source) {
    this.source = source;
  }

  // Fails when an entry sorts before the one returned before it.
  public Entry next() {
    if (comparator == null)
      return source.next();

    final Entry entry = source.next();
    // Only a positive result fails, so entries the comparator ranks equal may follow one another.
    if (previous != null && comparator.compare(previous, entry) > 0)
      throw new IllegalStateException(strings[3] + previous.getName() + strings[4] + previous.getGroup() + "" + previous.getStart() + strings[1] + strings[0] + entry.getName() + strings[4] + entry.getGroup() + "" + entry.getStart() + strings[2] + comparator.getClass().getName());
    previous = entry;
    return entry;
  }

  public boolean hasNext() {
    return source.hasNext();
  }

  public void remove() {
    // Leaves previous as it was, so the next entry is still checked against the removed one.
    source.remove();
  }

  /**
   * Only a one-char array is changed, by a fixed XOR, and longer arrays pass through unchanged.
   */
  private static char[] decodeChars(String text) { char[] chars = text.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char) (chars[0] ^ 76);
    }
    return chars;
  }
  // Reverses the XOR mask applied to the stored strings.
  private static String decode(int salt, char[] chars) { int length = chars.length; for (int index = 0; length > index; index++) { int seed = salt; char[] target = chars; int slot = index; char current = chars[index];
      byte mask;
      switch (index % 7) {
        case 0:  mask = 124;  break;      case 1:  mask = 80;  break;      case 2:  mask = 18;  break;      case 3:  mask = 109;  break;
        case 4:  mask = 73;  break;      case 5:  mask = 96;  break;      default: mask = 76; }  target[slot] = (char) (current ^ (seed ^ mask)); }  return new String(chars).intern();
  }

  private static final String[] strings;

  static {
    // Five message slots used by next's error text. The first chunk's length is the initial char
    // value, and each later chunk is preceded by a length char that offset++ skips.
    String[] table = new String[5];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0012';
    int offset = -1;
    java.util.Arrays.fill(table, "");
    while (packedLength > 0) {
      offset++;
      String value = decode(14, decodeChars(packed.substring(offset, offset + chunkLength)));
      table[count++] = value;
      if ((offset += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(offset);
    }
    String packed2 = "";
    int packedLength2 = "".length();
    char chunkLength2 = '\b';
    int offset2 = -1;
    while (packedLength2 > 0) {
      offset2++;
      String value = decode(18, decodeChars(packed2.substring(offset2, offset2 + chunkLength2)));
      table[count++] = value;
      if ((offset2 += chunkLength2) >= packedLength2) {
        break;
      }
      chunkLength2 = packed2.charAt(offset2);
    }
    strings = table;
  }
}
