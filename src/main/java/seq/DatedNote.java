/*
 * Builds a preset Task for an Item through the static create factory, which is the only way to
 * construct one because the constructor is private. create stamps the note with the current time
 * and sets its context to the application version. It fixes both raw start and end to -3 and marks
 * the note not done. Its name, category and text come from the decoded string table.
 */
package seq;

import java.util.Date;

public class DatedNote extends Task
{
  /**
   * This is read once when the class initializes, so every note created shares the same context
   * value.
   */
  private static final String defaultTitle = AppRuntime.getAppVersion();

  private static final String[] strings19;

  // the stored strings are length-prefixed parts of one packed literal
  static
  {
    String[] decoded = new String[3];
    int count = 0;
    String packed = "";
    char partLength = '\u0014';
    int pos = -1;
    java.util.Arrays.fill(decoded, "");
    while (packed.length() > 0)
    {
      pos++;
      decoded[count++] = decode(56, prepare(packed.substring(pos, pos + partLength)));
      if ((pos += partLength) >= packed.length())
        break;
      partLength = packed.charAt(pos);
    }
    strings19 = decoded;
  }

  private DatedNote(Item cat)
  {
    super(cat);
  }

  public static Task create(Item category)
  {
    // The note's date is the moment create is called.
    long ago = System.currentTimeMillis();
    Date datum = new Date(ago);
    DatedNote newDatedNote = new DatedNote(category);
    newDatedNote.setContext(defaultTitle);
    newDatedNote.setStartRaw(-3);
    newDatedNote.setEndRaw(-3);
    newDatedNote.setName(strings19[1]);
    newDatedNote.setCategory(strings19[0]);
    newDatedNote.setDate(datum);
    newDatedNote.setDone(false);
    newDatedNote.setText(strings19[2]);

    return newDatedNote;
  }

  private static char[] prepare(String s)
  {
    char[] chars = s.toCharArray();
    // A single-char part is XORed with 0x1c before decoding; longer parts pass through unchanged.
    if (chars.length == 1)
      chars[0] ^= 0x1c;
    return chars;
  }

  // XOR-decodes a stored string with the key and a repeating mask
  private static String decode(int key, char[] chars)
  {
    // Each char is XORed with key ^ mask, and the mask cycles through seven values by index.
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      switch (i % 7)
      {
        case 0: mask = 105; break;
        case 1: mask = 19; break;
        case 2: mask = 87; break;
        case 3: mask = 40; break;
        case 4: mask = 114; break;
        case 5: mask = 44; break;
        default: mask = 28; break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
