/*
 * A right-aligned Swing label that shows one or two integers through MessageFormat patterns held
 * in a static string table. The constructor installs the patterns and starts with
 * setFirstValue(-1). setFirstValue fills pattern slot {0} and leaves slot {1} empty. setValues
 * puts the second value, wrapped in the pair pattern, into slot {1}. A -1 value becomes a
 * placeholder string from the table unless PlaybackController.getLink() is non-null.
 */
package seq;

import java.awt.Font;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

class FormattedLabel extends JLabel {
  final PlaybackControlPanel owner;
  private static final String[] strings;

  static {
    // decode the label strings
    String[] decoded = new String[3];
    int count = 0;
    String data = "";
    int length = data.length();
    char chunk = '\f';
    int pos = -1;
    java.util.Arrays.fill(decoded, "");
    // Each pass reads chunk characters starting one past pos, then takes the next chunk length
    // from the character right after them.
    while (length > 0) {
      pos++;
      decoded[count++] = decode(86, toChars(data.substring(pos, pos + chunk)));
      if ((pos += chunk) >= length) {
        break;
      }
      chunk = data.charAt(pos);
    }
    strings = decoded;
  }
		  
  private String format;
  private String pairFormat;

  FormattedLabel(PlaybackControlPanel owner, Font f) {
    this.owner = owner;
    format = strings[2];
    pairFormat = strings[0];
    this.setFirstValue(-1);
    this.setFont(f);
    this.setHorizontalAlignment(SwingConstants.RIGHT);
  }

  void setFirstValue(int v) {
    String link = PlaybackController.getLink();
    String sv;
    if (v == -1) {
      sv = strings[1];
      if (link != null) {
	sv = String.valueOf(v);
      }
    }
    else {
      sv = String.valueOf(v);
    }
    // Slot {1} gets an empty string, so only the first value shows.
    this.setText(MessageFormat.format(format, 
				      (Object[]) new String[] {sv, ""}));
  }

  void setValues(int v1, int v2) {
    String link = PlaybackController.getLink();
    String sv1;
    if (v1 == -1) {
      sv1 = strings[1];
      if (link != null) {
	sv1 = String.valueOf(v1);
      }
    }
    else {
      sv1 = String.valueOf(v1);
    }
    String sv2;
    if (v2 == -1) {
      sv2 = strings[1];
      if (link != null) {
	sv2 = String.valueOf(v2);
      }
    }
    else {
      sv2 = String.valueOf(v2);
    }
    // The second value is formatted into pairFormat first, and that result fills slot {1} of the
    // outer pattern.
    this.setText(MessageFormat.format(format, 
				      (Object[]) new String[] {
					sv1,
					MessageFormat.format(pairFormat, sv2)
				      }));
    }

  private static char[] toChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length == 1) {
      // A one-character entry gets an extra XOR with 0x4c before decode runs.
      cs[0] ^= 0x4c;
    }
    return cs;
  }

  // XOR-decodes an encoded string
  private static String decode(int key, char[] cs) {
    for (int n = 0; n < cs.length; n++) {
      int mask;
      // The mask repeats every 7 positions; for example, index 8 uses the case 1 mask, 39.
      switch (n % 7) {
      case 0:
	mask = 41;
	break;
      case 1:
	mask = 39;
	break;
      case 2:
	mask = 42;
	break;
      case 3:
	mask = 25;
	break;
      case 4:
	mask = 87;
	break;
      case 5:
	mask = 68;
	break;
      default:
	mask = 76;
	break;
      }
      cs[n] = (char) (cs[n] ^ (key ^ mask));
    }
    return new String(cs).intern();
  }
}

/* end of file */
