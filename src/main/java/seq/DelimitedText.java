package seq;

public class DelimitedText extends Task
{
  private final String emptyValue = "";
  private static final String defaultName = AppRuntime.getAppVersion();
  private static final String[] markers;

  // the stored strings are length-prefixed parts of two packed literals
  static
  {
    String[] decoded = new String[4];
    int count = 0;
    String packed = "";
    char partLength = '\u0002';
    int pos = -1;
    java.util.Arrays.fill(decoded, "");
    while (packed.length() > 0)
    {
      pos++;
      decoded[count++] = decode(23, prepare(packed.substring(pos, pos + partLength)));
      if ((pos += partLength) >= packed.length())
        break;
      partLength = packed.charAt(pos);
    }
    packed = "";
    partLength = '\u0002';
    pos = -1;
    while (packed.length() > 0)
    {
      pos++;
      decoded[count++] = decode(57, prepare(packed.substring(pos, pos + partLength)));
      if ((pos += partLength) >= packed.length())
        break;
      partLength = packed.charAt(pos);
    }
    markers = decoded;
  }

  DelimitedText(Item cat)
  {
    super(cat);

    setContext(defaultName);
    setStartRaw(-3);
    setEndRaw(-3);
    String name;
    if (cat instanceof Document2)
      name = markers[2];
    else
      name = markers[0];
    setName(name);
    setCategory(markers[3]);
    setDone(false);
    String content = (cat!=null)?cat.getContent():"";
    toXorChars(content);
  }

  private void toXorChars(String a)
  {
    String text = emptyValue + a + emptyValue;
    super.setText(text);
  }

  public String getContent()
  {
    String text = super.getText();
    int anchor1 = text.indexOf("");
    int anchor2 = text.lastIndexOf("");

    if (anchor1 >= 0 && anchor2 >= 0 && anchor1 != anchor2)
    {
      return text.substring(anchor1 + 1, anchor2);
    }
    else
    {
      AppRuntime.printLine(markers[1]);
      return text;
    }
  }

  private static char[] prepare(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1)
      chars[0] ^= 0x44;
    return chars;
  }

  // XOR-decodes a stored string with the key and a repeating mask
  private static String decode(int key, char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      switch (i % 7)
      {
        case 0: mask = 42; break;
        case 1: mask = 90; break;
        case 2: mask = 123; break;
        case 3: mask = 54; break;
        case 4: mask = 36; break;
        case 5: mask = 115; break;
        default: mask = 68; break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
