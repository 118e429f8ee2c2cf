/*
 * Handles an action event by building an OptionDialog over the main frame from the first two
 * entries of a string table, then calling AppRuntime.shutdown with 98. The table is filled once in
 * the static initializer, which splits an encoded string into length-prefixed chunks and
 * XOR-decodes each one into the pool.
 */
package keyserver;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import seq.App;
import seq.AppRuntime;
import seq.OptionDialog;

class AboutAction
  implements ActionListener
{
  final SecureDispatcher owner;
  
  AboutAction(SecureDispatcher owner)
  {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent paramActionEvent)
  {
    new OptionDialog(
      App.getMainFrame2(), 
      strings[0], strings[1], 0, false);

    AppRuntime.shutdown(98);
  }
  
  private static final String[] strings;

  // Decodes the string table.
  static {
    String[] pool = new String[2];
    int count = 0;
    String data = "";
    int length = "".length();
    // This value is the first chunk's length, so that chunk spans indices 0–29. After each chunk,
    // the char at pos gives the next length, and pos++ steps past it, so chunk two starts at 31.
    char chunkLength = '\u001e';
    int pos = -1;
    java.util.Arrays.fill(pool, "");
    while (length > 0) {
      pos++;
      String decoded = decryptString(39, toXorChars(data.substring(pos, pos + chunkLength)));
      pool[count++] = decoded;
      if ((pos += chunkLength) >= length) {
        break;
      }
      chunkLength = data.charAt(pos);
    }
    strings = pool;
  }

  /**
   * Only a one-char chunk gets this extra XOR. Longer chunks go to decryptString unchanged.
   */
  private static char[] toXorChars(String xored) {
    char[] chars = xored.toCharArray();
    if (chars.length == 1) {
      chars[0] = ((char)(chars[0] ^ 0x5A));
    }
    return chars;
  }

  /**
   * Each char is XORed with startKey and with one of seven keys picked by i % 7, so index 8 uses
   * 50. The result is interned.
   */
  private static String decryptString(int startKey, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int xorKey;
      switch (i % 7) {
      case 0:  xorKey = 26; break;
      case 1:  xorKey = 50; break;
      case 2:  xorKey = 16; break;
      case 3:  xorKey = 51; break;
      case 4:  xorKey = 96; break;
      case 5:  xorKey = 87; break;
      default:  xorKey = 90;
      }

      chars[i] = ((char)(chars[i] ^ startKey ^ xorKey));
    }
    return new String(chars).intern();
  }
}
