package seq;

import javax.swing.JLabel;

class PageRangeLabel extends JLabel {
  final StatusLabelPanel owner;
  private static final String[] strings;

  static {
    // decode the label strings, stored in two encoded blocks
    String[] decoded = new String[6];
    int count = 0;
    String data = "";
    int length = data.length();
    char chunk = '\u0004';
    int key = 33;
    boolean lastBlock = false;
    int pos = -1;
    java.util.Arrays.fill(decoded, "");
    while (length > 0) {
      pos++;
      decoded[count++] = decode(key, toChars(data.substring(pos, pos + chunk)));
      if ((pos += chunk) < length) {
        chunk = data.charAt(pos);
        continue;
      }
      if (lastBlock) {
        break;
      }
      data = "";
      length = data.length();
      chunk = '\u0002';
      key = 127;
      lastBlock = true;
      pos = -1;
    }
    strings = decoded;
  }

  PageRangeLabel(StatusLabelPanel owner, int n, int total) {
    this.owner = owner;
    this.setFont(owner.labelFont);
    updateText(n, total);
  }

  void updateText(int n, int total) {
    ListenerHub[] links = PageViewPanel.getItems();
    int[] sel = owner.displayedItem.getSelectedIndices();
    if ((sel == null)
	|| (sel.length <= 1)) {
      String s = strings[3] + (n + 1) + strings[0] + total;
      int pn = owner.displayedItem.getPageNumber(n);
      if (pn != (n + 1)) {
	s += strings[1] + pn + strings[4];
      }
      this.setText(s);
      if (links == null) {
	return;
      }
    }
    int from = owner.displayedItem.getFirstSelected();
    int to = owner.displayedItem.getLastSelected();
    int nPages = (to - from + 1);
    String s = nPages + strings[2] + (from + 1) + "" + (to + 1) + strings[5] + total;
    int pn = owner.displayedItem.getPageNumber(from);
    if (pn != (from + 1)) {
      int pnend = owner.displayedItem.getPageNumber(to);
      s += strings[1] + pn + "" + pnend + "";
    }
    this.setText(s);
  }

  private static char[] toChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length == 1) {
      cs[0] ^= 0x39;
    }
    return cs;
  }

  // XOR-decodes an encoded string
  private static String decode(int key, char[] cs) {
    for (int n = 0; n < cs.length; n++) {
      int mask;
      switch (n % 7) {
      case 0:
	mask = 117;
	break;
      case 1:
	mask = 3;
	break;
      case 2:
	mask = 121;
	break;
      case 3:
	mask = 50;
	break;
      case 4:
	mask = 117;
	break;
      case 5:
	mask = 36;
	break;
      default:
	mask = 57;
	break;
      }
      cs[n] = (char) (cs[n] ^ (key ^ mask));
    }
    return new String(cs).intern();
  }
}

/* end of file */
