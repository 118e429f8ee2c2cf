/*
 * On a double-click, forwards a synthetic action event from the owner to the owner's listener.
 * This happens only when a profile row is selected and the owner's selected name equals a constant
 * built once at class load through toChars and decode.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ListDoubleClickListener extends MouseAdapter {

  final ProfileDialog owner;
  private static final String targetValue = decode(127, toChars(""));

  ListDoubleClickListener(ProfileDialog owner) {
    super();
    this.owner = owner;
  }

  public void mouseClicked(MouseEvent e) {
    if (e.getClickCount() == 2) {
      // -1 means no row is selected; single clicks and clicks with nothing selected do nothing.
      if (owner.profileList.getSelectedIndex() == -1) return;
      if (!owner.selectedName.equals(targetValue)) return;
      owner.listener.actionPerformed(new ActionEvent(owner, 0, ""));
    }
  }

  /**
   * Only a one-character input has its character flipped with a fixed value; longer inputs come
   * back as their plain characters.
   */
  private static char[] toChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x6c;
    }
    return chars;
  }

  // Reverses the per-character xor encoding of a label.
  private static String decode(int key, char[] chars) {
    // The mask cycles with period seven over the index while the key stays fixed, so the same
    // input always gives the same string; interning makes equal results share one instance.
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
      case 0:
        mask = 94;
        break;
      case 1:
        mask = 112;
        break;
      case 2:
        mask = 115;
        break;
      case 3:
        mask = 124;
        break;
      case 4:
        mask = 65;
        break;
      case 5:
        mask = 51;
        break;
      default:
        mask = 108;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return (new String(chars)).intern();
  }
}
