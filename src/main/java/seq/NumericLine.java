/*
 * A Task whose category is fixed to a decoded string and whose isCustomCategory always returns
 * false. getCount reads the first whitespace-separated token of the text as an int and falls back
 * to 1 when that fails.
 */
package seq;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class NumericLine extends Task
{
  private static final String[] messages4;

  // the stored strings are length-prefixed parts of one packed literal
  static
  {
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    char partLength = '"';
    int pos = -1;
    java.util.Arrays.fill(decoded, "");
    while (packed.length() > 0)
    {
      pos++;
      decoded[count++] = decode(82, prepare(packed.substring(pos, pos + partLength)));
      if ((pos += partLength) >= packed.length())
        break;
      partLength = packed.charAt(pos);
    }
    messages4 = decoded;
  }

  NumericLine(Item cat)
  {
    super(cat);
    setCategory(messages4[1]);
  }

  @Override
  public boolean isCustomCategory()
  {
    return false;
  }

  public int getCount()
  {
    // 1 is returned when the text has no tokens or its first token is not an integer; the failure
    // is logged with the first decoded message.
    int count = 1;
    // read number from text

    String data = getText();
    // The default delimiters split on spaces, tabs and line breaks, so the text "12 items" yields
    // 12.
    StringTokenizer t = new StringTokenizer(data);
    try {
      String strCount = t.nextToken();
      // A value beyond the int range also throws NumberFormatException and falls back to 1.
      count = Integer.parseInt(strCount);
    }
    catch (NumberFormatException | NoSuchElementException nfe) {
      AppRuntime.printError(nfe, messages4[0], null);
    }

    return count;
  }

  private static char[] prepare(String s)
  {
    char[] chars = s.toCharArray();
    // A single-char part is XORed with 0x7a before decoding; longer parts pass through unchanged.
    if (chars.length == 1)
      chars[0] ^= 0x7a;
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
        case 0: mask = 33; break;
        case 1: mask = 98; break;
        case 2: mask = 77; break;
        case 3: mask = 62; break;
        case 4: mask = 122; break;
        case 5: mask = 116; break;
        default: mask = 122; break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
