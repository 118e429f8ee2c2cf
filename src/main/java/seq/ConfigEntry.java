package seq;

// Holds an action together with a key prefix, an index, a value and an enabled flag.
public class ConfigEntry {

  private ConfigEntry(MenuAction action, String prefix, int i) 
  {
    try {
    context = action;
    index = i;
    if(context == null)
      value = null;
    else
    try
    {
      this.prefix = prefix + action.getActionKey();
      value = (String)action.getValue(keys[1]);
      if(value == null)
      {
        value = (String)action.getValue(keys[0]);
        value = stripSuffix(value);
      }
      
    }
    catch(Exception e)
    {
      throw asException(e);
    }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    
  }

  public static ConfigEntry create(MenuAction action, String prefix, int i)
  {
    return new ConfigEntry(action, prefix, i);
  }

  public boolean isDetached()
  {
    return context == null;
  }

  /**
   * Removes the three-character suffix stored in keys[2] if the text ends with it.
   *
   * @param text the text to clean, may be null
   * @return the text without the suffix
   */
  public String stripSuffix(String text)
  {
    if(text == null)
      return text;
    if(text.endsWith(keys[2]))
      text = text.substring(0, text.length() - 3);
    return text;
  }

  public MenuAction getContext()
  {
    return context;
  }

  public String getPrefix()
  {
    return prefix;
  }

  public int getIndex()
  {
    return index;
  }

  public String getValue()
  {
    return value;
  }

  public boolean isEnabled()
  {
    return enabled;
  }

  public void setEnabled(boolean flag)
  {
    enabled = flag;
  }

  private static Exception asException(Exception e) {
    return e;
  }

  // Decodes one entry of the string table.
  private static String decode(String s)
  {
    char ac[] = s.toCharArray();
    if(ac.length == 1)
      ac[0] ^= 0x45;
    int k = 30;
    for(int i = 0; i < ac.length; i++)
    {
      int mask;
      switch(i % 7)
      {
      case 0:
        mask = 0x67;
        break;

      case 1:
        mask = 0x37;
        break;

      case 2:
        mask = 0x65;
        break;

      case 3:
        mask = 0x56;
        break;

      case 4:
        mask = 0x60;
        break;

      case 5:
        mask = 0x5f;
        break;

      default:
        mask = 0x45;
        break;
      }
      ac[i] = (char)(ac[i] ^ (k ^ mask));
    }
    return new String(ac).intern();
  }

  /**
   * A MenuAction instance.
   */
  private MenuAction context;

  /**
   * The given prefix followed by the action's key.
   */
  private String prefix;

  /**
   * Index in the context.
   */
  private int index;

  /**
   * Value read from the action.
   */
  private String value;

  /**
   * If true, the entry will be enabled.
   */
  private boolean enabled;
  private static final String[] keys;

static 
{
  String as[] = new String[3];
  int n = 0;
  String s2 = "";
  int length = "".length();
  char chunk = '\004';
  int j = -1;
  java.util.Arrays.fill(as, "");
  while(length > 0)
  {
    j++;
    as[n++] = decode(s2.substring(j, j + chunk));
    if((j += chunk) >= length)
      break;
    chunk = s2.charAt(j);
  }

  keys = as;
  EMPTY = new ConfigEntry(null, null, 0);
}

  public static final ConfigEntry EMPTY;

}
