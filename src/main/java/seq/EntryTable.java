package seq;

import java.util.Hashtable;

public class EntryTable extends EntryRegistry3 {
  private static Entry[] records;

  private static final String[] strings;
  static {
    // Decodes the two string tables
    String[] temp = new String[31];
    int count = 0;
    String table = "";
    int tableLength = "".length();
    int partLength = '\r';
    int pos = -1;
    int key = 85;
    boolean lastTable = false;
    java.util.Arrays.fill(temp, "");
    while (tableLength > 0) {
      pos++;
      temp[count++] = decode(key, prepare(table.substring(pos, pos + partLength)));
      if ((pos += partLength) < tableLength) {
        partLength = table.charAt(pos);
        continue;
      }
      if (lastTable)
        break;
      table = "";
      tableLength = "".length();
      partLength = '\u000f';
      pos = -1;
      key = 20;
      lastTable = true;
    }
    strings = temp;
  }

  static {
    records =
        new Entry[] {
            new Entry(strings[27], strings[5], 70, "",
                      "", ""),
            new Entry(strings[28], strings[15], 76,
                      strings[3], "", ""),
            new Entry(strings[1], strings[1], 88,
                      strings[25], "", ""),
            new Entry(strings[9], strings[6], 86, "",
                      "", ""),
            new Entry(strings[22], strings[8], 85,
                      strings[20], "", ""),
            new Entry(strings[13], strings[13], 81,
                      strings[30], "", ""),
            new Entry(strings[10], strings[23], 72,
                      strings[2], "", ""),
            new Entry(strings[17], strings[14], 65,
                      strings[19], "", ""),
            new Entry(strings[7], strings[29], 67,
                      strings[0], "", ""),
            new Entry(strings[16], strings[16], 80,
                      strings[4], "", ""),
            new Entry(strings[24], strings[26], 72, "",
                      "", ""),
            new Entry(strings[26], strings[21], 72,
                      strings[12], "", ""),
            new Entry(strings[18], strings[18], 65,
                      strings[11], "", "")
        };
  }

  public static void initialize() {
    entries = new Hashtable();
    final int modebit = BaseMenuAction.getDefaultShortcut();
    int i = 0;
    while (true) {
      if (i >= records.length) {
        break;
      }
      Entry entry = records[i];
      entries.put(entry.getName(), entry);
      i++;
      if (modebit != 0)
        break;
    }
  }

  /** The label of the named entry, or the name itself while the table has no such entry. */
  public static String resolveName(String name) {
    Entry entry = entries == null ? null : find(name);
    return entry == null ? name : entry.getLabel();
  }

  private static char[] prepare(String part) {
    char[] chars = part.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x6b;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int idx = 0; idx < chars.length; idx++) {
      int mask;
      switch (idx % 7) {
      case 0:
        mask = 47;
        break;
      case 1:
        mask = 36;
        break;
      case 2:
        mask = 70;
        break;
      case 3:
        mask = 78;
        break;
      case 4:
        mask = 50;
        break;
      case 5:
        mask = 103;
        break;
      default:
        mask = 107;
        break;
      }
      chars[idx] = (char) (chars[idx] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
