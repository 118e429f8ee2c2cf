/*
 * A small, borderless button that never takes focus, used by a StepperField; it picks its icon
 * from the action command and sends clicks to the given listener under that command. Its icon
 * names and client property come from a string table that a static block decodes once when the
 * class loads.
 */
package seq;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

class NavButton extends JButton
{
  private final int width         = 9;
  private final int height        = 12;
  final StepperField owner;
  
  public NavButton(StepperField owner,
                   ActionListener listener,
                   String command)
  {
	super();
	ListenerHub[] hubs = LayoutHelper.getHubs();
    this.owner = owner;
	setDefaultCapable(false);
	// Dimension takes width first, so the button prefers 12 pixels wide by 9 high.
	setPreferredSize(new Dimension(height, width));
    ImageIcon icon;
    if (command.equals(strings[4]))
    {
      icon = IconLoader.load(strings[2]);
      // With no hubs, this replaces the icon just chosen, so both branches end with the same icon.
      if (hubs == null) icon = IconLoader.load(strings[0]);
    }
    else
      icon = IconLoader.load(strings[0]);

	setIcon(icon);
	setBorder(null);
    if (Platform.isMac())
    {
      putClientProperty(strings[3], strings[1]);
      // On Mac the content area is left unfilled only when there are no hubs; elsewhere it is
      // always unfilled.
      if (hubs==null) setContentAreaFilled(false);
    }
    else
      setContentAreaFilled(false);
	setActionCommand(command);
	addActionListener(listener);
  }
  @Override
  public boolean isFocusTraversable()
    { return(false); }

  private static final int[] masks = new int[] {
    0x5b, 0xf, 0x60, 0x2c, 0x68, 0x40, 0x76
  };

  private static final String[] strings;

  // decodes the string table from two length-prefixed segments
  static
  {
    String[] strs = new String[5];
    int i = 0;
    String encoded = "";
    int len = encoded.length();
    char chunkLen = '\f';
    int offset = -1;
    int mask = 31;
    boolean second = false;
    java.util.Arrays.fill(strs, "");
    // Each chunk starts one char after offset; the char after the chunk gives the next length, and
    // the second segment runs with length 18 and mask 56.
    while (len > 0)
    {
      offset++;
      String chunk = encoded.substring(offset, offset + chunkLen);
      strs[i++] = decode(mask, toXorChars(chunk));
      offset += chunkLen;
      if (offset < len) {
        chunkLen = encoded.charAt(offset);
        continue;
      }
      if (second) break;
      second = true;
      encoded = "";
      len = encoded.length();
      chunkLen = '\u0012';
      offset = -1;
      mask = 56;
    }
    strings = strs;
  }

  private static char[] toXorChars(String s) {
    char[] result = s.toCharArray();
    if (result.length == 1) result[0] ^= 0x76;
    return result;
  }

  private static String decode(int mask, char[] chars) {
    int len = chars.length;
    for (int i = 0; i < len; i++)
      chars[i] ^= mask ^ masks[i % 7];

    return new String(chars).intern();
  }
}
