/*
 * Provides the single SOUND option action, active from construction, whose primary text is
 * lookupNames entry 0 and whose secondary text is entry 1. The static block decodes those entries
 * with key 116 and sets lookupNames before it constructs the instance, since the constructor reads
 * the array.
 */
package seq;

public class SoundOption extends OptionAction {
  
  private static SoundOption instance;
  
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
          // Chunks are packed back to back: the first is 15 chars long, and each following chunk
          // is preceded by a char whose code gives its length. A chunk of length 1 gets the extra
          // xor in unmask.
          String value = message.substring(dex += 1, dex + incr);
          temp[index++] = decode(116, unmask(value));
          if ((dex += incr) >= length) {
              break;
          }
          char chonky = message.charAt(dex);
          incr = chonky;
      }
      lookupNames = temp;
      instance = new SoundOption();
  }
  
  private SoundOption() {
      super(ActionType.SOUND);
      setActive(true);
      primaryText = lookupNames[0];
      secondaryText = lookupNames[1];
  }
  
  public static SoundOption getInstance() {
      return instance;
  }

  // A single-character chunk gets an extra mask on its only char.
  private static char[] unmask(String value) {
      char[] chars = value.toCharArray();
      if (chars.length == 1) {
          chars[0] ^= 0x72;
      }
      return chars;
  }

  // Undoes the position-dependent xor mask of the stored labels.
  private static String decode(int key, char[] chars) {
      for (int pos = 0; pos < chars.length; pos++) {
          int mask;
          switch (pos % 7) {
              case 0: mask = 53; break;
              case 1: mask = 92; break;
              case 2: mask = 70; break;
              case 3: mask = 75; break;
              case 4: mask = 15; break;
              case 5: mask = 2; break;
              default: mask = 114; break;
          }
          chars[pos] ^= (key ^ mask);
      }
      return new String(chars).intern();
  }
}
