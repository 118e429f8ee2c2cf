package seq;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

class RangeLabel extends JLabel {
  final PlaybackControlPanel owner;
  private static final String[] strings;

  static {
    // decode the label strings, stored in two encoded blocks
    String[] decoded = new String[8];
    int count = 0;
    String data = "";
    int length = data.length();
    char chunk = '\n';
    int key = 45;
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
      chunk = '\u0005';
      key = 34;
      lastBlock = true;
      pos = -1;
    }
    strings = decoded;
  }

  RangeLabel(PlaybackControlPanel owner, Font f) {
    this.owner = owner;
    this.updateText(0, 0);
    this.setFont(f);
    this.setHorizontalAlignment(SwingConstants.CENTER);
  }

  void updateText(int pageNum, int total) {
    this.setText(buildText(pageNum, total, 0, false));
  }

  private String buildText(int pageNum, int total, int offsetNum, boolean showRange) {
    String text;
    String link = PlaybackController.getLink();
    Document2 doc2 = (owner.currentSong == null) 
      ? null
      : App.getSession().getDocument((Item) owner.currentSong);
    int[] sel = (owner.currentSong == null)
      ? null
      : owner.currentSong.getSelectedIndices();
    if ((sel == null)
	|| (sel.length <= 1)) {
      text = strings[6] + (pageNum + 1) + strings[5] + total;
      int pn = (owner.currentSong == null)
	? pageNum + 1
	: owner.currentSong.getUngappedIndex(pageNum + 1);
      boolean altPageNum = false;
      if (pn != (pageNum + 1)) {
	text += strings[7] + pn;
	altPageNum = true;
      }
      if (showRange) {
	if (altPageNum) {
	  text += strings[4];
	}
	if (!altPageNum || link != null) {
	  text += strings[3];
	}
	pn = (doc2 == null)
	  ? (offsetNum + 1)
	  : doc2.getUngappedIndex(offsetNum + 1);
	text += pn + strings[1];
      }
      if ((!showRange || link != null) && altPageNum) {
	text += "";
      }
      if (link == null) {
	return text;
      }
    }
    int from = owner.currentSong.getSelectionStart();
    int to = owner.currentSong.getSelectionEnd();
    int nPages = (to - from + 1);
    text = "" + nPages + strings[2] + owner.currentSong.getUngappedIndex(from + 1) + "" + owner.currentSong.getUngappedIndex(to + 1);
    if (showRange) {
      int fromnum = from + owner.currentSong.getOffset();
      int tonum = to + owner.currentSong.getOffset();
      fromnum = (doc2 == null)? (fromnum + 1) : doc2.getUngappedIndex(fromnum + 1);
      tonum = (doc2 == null)? (tonum + 1) : doc2.getUngappedIndex(tonum + 1);
      text += strings[4] + fromnum + "" + tonum + strings[0];
    }
    text += "";
    return text;
  }
  
  void updateRangeText(int pn, int nPages, int offsetNum) {
    String text = buildText(pn, nPages, offsetNum, true);
    this.setText(text);
  }

  private static char[] toChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length == 1) {
      cs[0] ^= 0x46;
    }
    return cs;
  }

  // XOR-decodes an encoded string
  private static String decode(int key, char[] cs) {
    for (int n = 0; n < cs.length; n++) {
      int mask;
      switch (n % 7) {
      case 0:
	mask = 14;
	break;
      case 1:
	mask = 86;
	break;
      case 2:
	mask = 38;
	break;
      case 3:
	mask = 117;
	break;
      case 4:
	mask = 22;
	break;
      case 5:
	mask = 20;
	break;
      default:
	mask = 70;
	break;
      }
      cs[n] = (char) (cs[n] ^ (key ^ mask));
    }
    return new String(cs).intern();
  }
}

/* end of file */
