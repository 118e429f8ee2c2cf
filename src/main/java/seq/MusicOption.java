/*
 * Provides the single MUSIC option action, active from construction, with primary and secondary
 * texts taken from entries 0 and 1 of lookupNames. The static initializer builds those entries by
 * splitting a packed string into chunks and running each chunk through unmask and then decode with
 * key 40. The instance is created only after lookupNames is assigned.
 */
package seq;

public class MusicOption extends OptionAction {
  
  private static MusicOption instance;
  
  private static final String[] lookupNames;
  
  static {
      String[] temp = new String[2];
      int index = 0;
      String message = "";
      int    length = message.length();
      int    dex = -1;
      int    incr = 15;
      java.util.Arrays.fill(temp, "");
      while (length > 0) {
          // With incr 15 the first chunk is chars 0 to 14. The char at index 15 sets the next
          // length, so that chunk begins at index 16.
          String value = message.substring(dex += 1, dex + incr);
          temp[index++] = decode(40, unmask(value));
          if ((dex += incr) >= length) {
              break;
          }
          char chonky = message.charAt(dex);
          incr = chonky;
      }
      lookupNames = temp;
      instance = new MusicOption();
  }
  
  private MusicOption() {
      super(ActionType.MUSIC);
      setActive(true);
      primaryText = lookupNames[0];
      secondaryText = lookupNames[1];
  }
  
  public static MusicOption getInstance() {
      return instance;
  }

  // A single-character chunk gets an extra mask on its only char.
  private static char[] unmask(String value) {
      char[] chars = value.toCharArray();
      if (chars.length == 1) {
          chars[0] ^= 0x71;
      }
      return chars;
  }

  // Undoes the position-dependent xor mask of the stored labels.
  private static String decode(int key, char[] chars) {
      for (int pos = 0; pos < chars.length; pos++) {
          int mask;
          switch (pos % 7) {
              case 0: mask = 60; break;
              case 1: mask = 55; break;
              case 2: mask = 71; break;
              case 3: mask = 112; break;
              case 4: mask = 8; break;
              case 5: mask = 13; break;
              default: mask = 113; break;
          }
          chars[pos] ^= (key ^ mask);
      }
      return new String(chars).intern();
  }
  
}
