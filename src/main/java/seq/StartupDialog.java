/*
 * Borderless window shown at startup with a BannerPanel whose text comes from a label table
 * decoded at class load. The second label is used only when the frame is a MainFrame and
 * BasePanel.isDebug is true; otherwise the first label is used. After packing, LayoutHelper places
 * the window. On Mac, adjust always runs and position runs only outside debug mode. On other
 * platforms, only position runs. The constructor ends by showing the window.
 */
package seq;

import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Window;

import keyserver.MainFrame;

public class StartupDialog extends Window {
    private static final String[] labels;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '#';
        int index = -1;
        java.util.Arrays.fill(decoded, "");
        // Segments are read back to back. The first segment's length is the initial segmentLength
        // value, and index++ moves from -1 to that segment's start.
        while (packedLength > 0) {
            index++;
            String value = decodeString(58, toXorChars(packed.substring(index, index + segmentLength)));
            decoded[count++] = value;
            if ((index += segmentLength) >= packedLength) {
                break;
            }
            // The char just after a segment gives the next segment's length, and index++ at the
            // loop top steps past it.
            segmentLength = packed.charAt(index);
        }
        labels = decoded;
    }

    public StartupDialog(Frame frame) {
        super(frame);
        boolean bl = BasePanel.isDebug();
        String string = "";
        string = frame instanceof MainFrame ? labels[1] : labels[0];
        if (!bl) {
            string = labels[0];
        }
        BannerPanel bannerPanel = new BannerPanel(string);
        this.setLayout(new GridBagLayout());
        this.add(bannerPanel);
        this.pack();
        if (Platform.isMac()) {
            LayoutHelper.adjust(this);
            if (bl) {
            } else {
                LayoutHelper.position(this);
            }
        } else {
            LayoutHelper.position(this);
        }
        this.show();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x61;
        }
        return chars;
    }

    /**
     * Each char is XORed with key ^ mask, the mask chosen by position mod 7. One key, 58, decodes
     * every label.
     */
    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 103;
                    break;
                case 3:
                    mask = 81;
                    break;
                case 4:
                    mask = 108;
                    break;
                case 5:
                    mask = 90;
                    break;
                default:
                    mask = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
