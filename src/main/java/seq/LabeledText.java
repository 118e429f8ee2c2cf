package seq;

public class LabeledText extends Task
{
  private static final String[] labels;

  // the stored strings are length-prefixed parts of two packed literals
  static
  {
    String[] decoded = new String[4];
    int count = 0;
    String packed = "";
    char partLength = '\u0007';
    int pos = -1;
    java.util.Arrays.fill(decoded, "");
    while (packed.length() > 0)
    {
      pos++;
      decoded[count++] = decode(36, prepare(packed.substring(pos, pos + partLength)));
      if ((pos += partLength) >= packed.length())
        break;
      partLength = packed.charAt(pos);
    }
    packed = "";
    partLength = '\f';
    pos = -1;
    while (packed.length() > 0)
    {
      pos++;
      decoded[count++] = decode(32, prepare(packed.substring(pos, pos + partLength)));
      if ((pos += partLength) >= packed.length())
        break;
      partLength = packed.charAt(pos);
    }
    labels = decoded;
  }

  public LabeledText(Item cat)
  {
    super(cat);
    setContext(labels[0]);
    setCategory(labels[2]);
  }

  public void toXorChars(String a)
  {
    String text = getText();
    String sentence = labels[1] + a + "";
    setText(sentence + ((text.length() > 0)?("\n"+text):""));
  }

  public String getBody()
  {
    String text = getText();

    int anchor1 = text.indexOf(labels[3]);
    if (anchor1 < 0)
      return "";
    
    int anchor2 = text.indexOf("", anchor1+1);
    if (anchor2 < 0)
      return "";
    
    int anchor3 = text.indexOf("", anchor2+1);
    if (anchor3 <= anchor2) // empty markers find no end
      return "";
    
    return text.substring(anchor2+1, anchor3);
  }

  private static char[] prepare(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1)
      chars[0] ^= 0x49;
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
        case 0: mask = 103; break;
        case 1: mask = 64; break;
        case 2: mask = 54; break;
        case 3: mask = 100; break;
        case 4: mask = 20; break;
        case 5: mask = 22; break;
        default: mask = 73; break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
