/*
 * Builds a mode-menu action whose two label strings are produced once, in the static initializer,
 * and handed to the EncodedAction constructor together with the value 5. The class initializer
 * runs before any constructor, so the labels are always ready when an instance is built.
 */
package seq;

class CommandItemB extends EncodedAction {
	final ModeMenu menu;

	public CommandItemB(ModeMenu modeMenu) {
		super(modeMenu, labels[0], labels[1], 5, null);
		this.menu = modeMenu;
	}

  private static final String[] labels;
  static {
      // Decode the two labels from the packed table
      String tmp_s = "";
      int tmp_k = -1;
      String[] tmp_i = new String[2];
      int tmp_idx = 0;
      int tmp_j = 31;
      // Both slots start as non-null strings, so the constructor never reads null, whether or not
      // the loop stores anything.
      java.util.Arrays.fill(tmp_i, "");
      // Chunks are read in turn: the first has a fixed length, and each later length is the
      // character that follows the previous chunk.
      while (tmp_s.length() > 0) {
          tmp_k++;
          // Each chunk fills the next of the two slots, so the table must hold at most two chunks.
          tmp_i[tmp_idx++] = decodeString(88, decodeChars(tmp_s.substring(tmp_k, tmp_k + tmp_j)));
          if ((tmp_k += tmp_j) >= tmp_s.length()) {
              break; 
          }
          tmp_j = tmp_s.charAt(tmp_k);
      }
      labels = tmp_i;
  }
  private static char[] decodeChars(String str) {
      char[] cipherBytes = str.toCharArray();
      if (cipherBytes.length == 1) {
          cipherBytes[0] ^= 0x9;
      }
      return cipherBytes;
  }
  /**
   * Each char is XORed with the key and then with one of seven masks picked by its position modulo
   * 7; positions 5 and 6 share a mask.
   */
  private static String decodeString(int key, char[] data) {
      int i = 0;
      while (data.length > i) {
          data[i] ^= key;
          switch (i%7) {
          case 0:
              data[i] ^= 0x26;
              break;
          case 1:
              data[i] ^= 0x29;
              break;
          case 2:
              data[i] ^= 0x4a;
              break;
          case 3:
              data[i] ^= 0x43;
              break;
          case 4:
              data[i] ^= 0x7f;
              break;
          case 5:
              data[i] ^= 0x9;
              break;
          default:
              data[i] ^= 0x9;
              break;
          }
          i++;
      }
      return new String(data).intern();
  }
}
