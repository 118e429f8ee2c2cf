package seq;

import javax.swing.JLabel;

class PageNumberLabel extends JLabel {
  final StatusLabelPanel owner;
  private static final String[] strings;

  static {
    // decode the label strings
    String[] decoded = new String[2];
    int count = 0;
    String data = "";
    int length = data.length();
    char chunk = '\u0003';
    int pos = -1;
    java.util.Arrays.fill(decoded, "");
    while (length > 0) {
      pos++;
      decoded[count++] = decode(119, toChars(data.substring(pos, pos + chunk)));
      if ((pos += chunk) >= length) {
        break;
      }
      chunk = data.charAt(pos);
    }
    strings = decoded;
  }

  PageNumberLabel(StatusLabelPanel owner, int pageNum) {
    this.owner = owner;
    this.setFont(owner.labelFont);
    updateText(pageNum);
  }

  void updateText(int pageNum) {
    ListenerHub[] links = PageViewPanel.getItems();
    String sPageNum;
    if (pageNum == -1) {
      sPageNum = strings[0];
      if (links != null) {
	sPageNum = String.valueOf(pageNum);
      }
    }
    else {
      sPageNum = String.valueOf(pageNum);
    }
    this.setText(strings[1] + sPageNum);
  }

  private static char[] toChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length == 1) {
      cs[0] ^= 2;
    }
    return cs;
  }

  // XOR-decodes an encoded string
  private static String decode(int key, char[] cs) {
    for (int n = 0; n < cs.length; n++) {
      int mask;
      switch (n % 7) {
      case 0:
	mask = 102;
	break;
      case 1:
	mask = 18;
	break;
      case 2:
	mask = 116;
	break;
      case 3:
	mask = 20;
	break;
      case 4:
	mask = 96;
	break;
      case 5:
	mask = 40;
	break;
      default:
	mask = 2;
	break;
      }
      cs[n] = (char) (cs[n] ^ (key ^ mask));
    }
    return new String(cs).intern();
  }
}

/* end of file */
