/*
 * Supplies a profile source list holding one launcher entry, whose name, two tags and root path
 * come from a string table. The static initializer fills that table once and only then creates the
 * shared instance that getInstance3 returns.
 */
package seq;

public class AppInfo extends ProfileSourceList
{
  private static AppInfo instance3;

  @Override
  protected void initEntries()
  {
    // Index 0 puts the launcher's shared instance first in the list.
    insertEntry(0,  BBDukLauncher.getInstance());
  }

  @Override
  protected String getName()
  {
    return strings25[0];
  }

  public static AppInfo getInstance3()
  {
    return instance3;
  }
    
  
  @Override
  public String getPrimaryTag() {
    return strings25[1];
  }

  @Override
  public String getSecondaryTag() {
    return strings25[2];
  }
  
  @Override
  protected String getRootPath() {
    return ActionType.APP_INFO_ROOT;
  }

  private static final String[] strings25;
  static {
    // Decodes the string table, then creates the singleton
    String[] temp = new String[3];
    int count = 0;
    String table = "";
    int tableLength = "".length();
    // Length of the first part; each later part's length is read from the character that follows
    // the previous part.
    int partLength = '\b';
    int pos = -1;
    java.util.Arrays.fill(temp, "");
    while (tableLength > 0)
    {
      pos++;
      temp[count++] = decode(95, prepare(table.substring(pos, pos + partLength)));
      // pos now points at that length character, so the loop stops once it reaches the end of the
      // table.
      if ((pos += partLength) >= tableLength)
        break;
      partLength = table.charAt(pos);
    }
    strings25 = temp;
    // Created only after strings25 is assigned, so the getters on the shared instance read a
    // filled table.
    instance3 = new AppInfo();
  }

  private static char[] prepare(String part)
  {
    char[] chars = part.toCharArray();
    // A part of one character gets an extra XOR with 0x6e before decode runs.
    if (chars.length == 1) {
      chars[0] ^= 0x6e;
    }
    return chars;
  }

  private static String decode(int key, char[] chars)
  {
    for (int idx = 0; idx < chars.length; idx++)
    {
      int mask;
      // The mask repeats every 7 character positions, and each character is XORed with key ^ mask.
      switch (idx % 7) {
      case 0:
        mask = 92;
        break;
      case 1:
        mask = 76;
        break;
      case 2:
        mask = 79;
        break;
      case 3:
        mask = 40;
        break;
      case 4:
        mask = 92;
        break;
      case 5:
        mask = 63;
        break;
      default:
        mask = 110;
        break;
      }
      chars[idx] = (char) (chars[idx] ^ (key ^ mask));
    }
    // Interned, so equal results share one String instance.
    return new String(chars).intern();
  }
}
