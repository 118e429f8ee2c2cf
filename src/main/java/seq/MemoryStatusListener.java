/*
 * Shows JVM memory figures in the owner's memory label while the mouse is held down, and restores
 * the owner's status on release. A press reads total and free heap from Runtime, scales them,
 * derives used memory, adds the owner's maximum, and joins the four numbers with labels unpacked
 * once in the static initializer. Holding Alt or Shift requests a garbage collection before the
 * figures are read.
 */
package seq;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MemoryStatusListener extends MouseAdapter {

  final SpecialPage owner;
  private static final String[] labels;

  static {
    // Unpacks two runs of length-prefixed encoded labels, each with its own key.
    String[] decoded = new String[4];
    // count runs across both loops, so the second run's labels land after the first run's in the
    // same array.
    int count = 0;
    String packed = "";
    int length = "".length();
    char partLength = '\n';
    int pos = -1;
    // Pre-filling keeps every slot non-null even if fewer labels are unpacked.
    java.util.Arrays.fill(decoded, "");
    while (length > 0) {
      pos++;
      decoded[count++] = decode(98, toChars(packed.substring(pos, pos + partLength)));
      // After a run, pos points at the next run's length character, and the pre-increment at the
      // loop top skips past it. For example, with the first length of 10, the first run covers
      // indexes 0 to 9 and index 10 holds the next length.
      if ((pos += partLength) >= length) {
        break;
      }
      partLength = packed.charAt(pos);
    }
    packed = "";
    length = "".length();
    partLength = '\b';
    pos = -1;
    while (length > 0) {
      pos++;
      decoded[count++] = decode(86, toChars(packed.substring(pos, pos + partLength)));
      if ((pos += partLength) >= length) {
        break;
      }
      partLength = packed.charAt(pos);
    }
    labels = decoded;
  }

  private MemoryStatusListener(SpecialPage owner) {
    super();
    this.owner = owner;
  }

  public void mousePressed(MouseEvent event) {
    // Alt or Shift runs a garbage collection first
    if (event != null) {
      if (event.isAltDown() || event.isShiftDown()) {
        System.gc();
      }
    }
    Runtime sys = Runtime.getRuntime();
    // 2 << 19 is 1,048,576, so both figures are truncated to whole mebibytes; for example,
    // 3,000,000 bytes gives 2.
    long total = sys.totalMemory() / (2 << 19);
    long free = sys.freeMemory() / (2 << 19);
    // Used is taken from the truncated figures, so it can differ by one from truncating the exact
    // used byte count.
    long used = total - free;
    long max = owner.getMaxMemory();
    StringBuilder sb = new StringBuilder();
    sb.append(used)
        .append(labels[3])
        .append(free)
        .append(labels[0])
        .append(total)
        .append(labels[1])
        .append(max)
        .append(labels[2]);
    String text = sb.toString();
    owner.memoryLabel.setText(text);
  }

  public void mouseReleased(MouseEvent arg0) {
    // Restoring on release means the memory text stays visible only while the button is held.
    owner.resetStatus();
  }

  MemoryStatusListener(SpecialPage owner, EmptyMarker7 marker) {
    this(owner);
  }

  private static char[] toChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x66;
    }
    return chars;
  }

  // Reverses the per-character xor encoding of a label.
  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
      case 0:
        mask = 49;
        break;
      case 1:
        mask = 82;
        break;
      case 2:
        mask = 12;
        break;
      case 3:
        mask = 120;
        break;
      case 4:
        mask = 65;
        break;
      case 5:
        mask = 84;
        break;
      default:
        mask = 102;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return (new String(chars)).intern();
  }
}
