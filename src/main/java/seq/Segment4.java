package seq;

// Marker that shows a level value as its label.
public class Segment4 extends Marker5 
{

  /**
   * Creates a marker labelled with the given level.
   *
   * @param i value passed to the base marker
   * @param j scalar level stored with this marker
   */
  Segment4(int i, int j) 
  {
    super(i);
    level = j;
    setLabel("" + j + "");
  }

  @Override
  int offsetFromBottom(int i) 
  {
    return i - extent;
  }

  /**
   * gets level value.
   *
   * @return stored scalar level
   */
  public int getLevel() 
  {
    return level;
  }

  /**
   * Sets the label for the given level; zero gets a fixed label.
   *
   * @param level level whose label should be shown
   */
  public void describeLevel(int level) 
  {
    String s = ToolPanel.getLabel();
    if(level == 0) 
    {
      setLabel(labels[1]);
      if(s != null)
        return;
    }
    setLabel(labels[0] + level + "");
  }

  /**
   * Sets the label for the given count; zero gets a fixed label.
   *
   * @param count count to describe in the label
   */
  public void describeCount(int count) 
  {
    String s = ToolPanel.getLabel();
    if(count == 0) 
    {
      setLabel(labels[2]);
      if(s != null)
        return;
    }
    setLabel("" + count + labels[0]);
  }

  // Decodes one entry of the string table.
  private static String decode(String s) 
  {
    char ac[] = s.toCharArray();
    if(ac.length == 1)
      ac[0] ^= 0x11;
    int k = 55;
    for(int i = 0; i < ac.length; i++)
    {
      int mask;
      switch(i % 7) 
      {
      case 0:
        mask = 0x3c;
        break;

      case 1:
        mask = 0x43;
        break;

      case 2:
        mask = 0x69;
        break;

      case 3:
        mask = 0x6b;
        break;

      case 4:
        mask = 0x7d;
        break;

      case 5:
        mask = 0x1d;
        break;

      default:
        mask = 0x11;
        break;
      }
      ac[i] = (char)(ac[i] ^ (k ^ mask));
    }
    return new String(ac).intern();
  }

  private static final String labels[];

  static 
  {
    String as[] = new String[3];
    int n = 0;
    String s = "";
    int length = "".length();
    char chunk = '\003';
    int j = -1;
    java.util.Arrays.fill(as, "");
    while(length > 0)
    {
      j++;
      as[n++] = decode(s.substring(j, j + chunk));
      if((j += chunk) >= length)
        break;
      chunk = s.charAt(j);
    }

    labels = as;
  }

  private int level;

}
