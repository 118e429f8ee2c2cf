/*
 * Applies a SequenceDialog: marks it complete, gathers its selection and closes it, but when
 * nothing changed it shows a notice and leaves the dialog open unless SequenceDialog.isDisabled()
 * was true. The two notice strings are built once at class load by splitting a packed string and
 * XOR-decoding each piece.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ApplyAction3 extends AbstractAction {
  SequenceDialog parent;

  final SequenceDialog dialog;
  private final static String[] messages;

  static {
    String[] newArray = new String[2];
    int index = 0;
    String data = "";
    int pos = -1;
    int length = data.length();
    int charOffset = 19;
    java.util.Arrays.fill(newArray, "");
    // Each piece after the first takes its length from the char that follows the previous piece,
    // filling the array slots in order.
    while (length > 0) {
      pos++;
      char[] chars = toChars(data.substring(pos, pos + charOffset));
      char key = '@';
      String str = decode(key, chars);
      newArray[index++] = str;
      if ((pos += charOffset) >= length) break;
      charOffset = data.charAt(pos);
    }
    messages = newArray;
  }

  public ApplyAction3(SequenceDialog dialog, SequenceDialog parent)
  {
    this.dialog = dialog;
    this.parent = parent;
  }

  public void actionPerformed(ActionEvent e)
  {
    boolean isDisabled = SequenceDialog.isDisabled();
    dialog.complete = true;
    dialog.collectSelection();
    // With no changes the notice is shown and the return keeps the dialog open, while a disabled
    // state skips the return and disposes anyway.
    if (!dialog.hasChanges()) {
      String title = messages[0];
      String message = messages[1];
      new OptionDialog(parent, title, message, 0, false);
      if (!isDisabled) {
        return;
      }
    }
    dialog.dispose();
  }

  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1)
      chars[0] ^= ' ';
    return chars;
  }

  /**
   * XORs each char with key ^ mask, the mask repeating every seven positions, then interns the
   * result so equal strings share one instance.
   */
  private static String decode(int key, char[] chars)
  {
    int i = 0; for (int j = chars.length; i < j; i++)
    {
      int mask;
      switch (i % 7) {
        case 0: mask = 115; break;
        case 1: mask = 28; break;
        case 2: mask = 75; break;
        case 3: mask = 5; break;
        case 4: mask = 22; break;
        case 5: mask = 14; break;
        default: mask = 32; break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
