/*
 * Shows the same table panel under a caller-supplied name prefix, with panel type 6 and its own
 * icon. Its constructor passes displayLabels[1] to DataPanel as the help key, then replaces
 * namePrefix. Class initialization fills displayLabels before any constructor runs.
 */
package seq;

import javax.swing.ImageIcon;

/**
 * TitledDataPanel is a DataPanel whose name starts with a given prefix.
 * It differs from DataPanel in panel type, help key, icon and name.
 */
public class TitledDataPanel extends DataPanel {
    private static final String[] displayLabels;

    public TitledDataPanel(String name, Item[] alignments, FormatOptions options) {
        super(6, displayLabels[1],
                alignments, options);
        // Set only after the superclass constructor returns, so names built during construction
        // still use the labels8[7] prefix.
        namePrefix = name;
    }

    @Override
    public int getPanelType() {
        return 6;
    }

    @Override
    public ImageIcon getIcon() {
        return IconLoader.loadIcon(displayLabels[0]);
    }

    static {
        // Uses the same segment scheme as DataPanel with a single block and key 76, and stops once
        // the index reaches the end of s.
        String[] decoded = new String[2];
        int count = 0;
        String s = "";
        int length = "".length();
        int segmentLength = 15;
        int i = -1;
        java.util.Arrays.fill(decoded, "");
        while (length > 0) {
            i++;
            String temp = s.substring(i, i + segmentLength);
            decoded[count++] = decryptMasked(76, toMaskedChars(temp));
            if ((i += segmentLength) >= length) {
                break;
            }
            segmentLength = s.charAt(i);
        }
        displayLabels = decoded;
    }

    private static char[] toMaskedChars(String str) {
        char[] ca = str.toCharArray();
        // Only one-char arrays are changed, with their char XORed with 22.
        switch (ca.length - 1) {
            case 0:
                ca[0] ^= 22;
        }
        return ca;
    }

    private static String decryptMasked(int key, char[] ca) {
        for (int i = 0; i < ca.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 35;
                    break;
                case 2:
                    mask = 86;
                    break;
                case 3:
                    mask = 53;
                    break;
                case 4:
                    mask = 115;
                    break;
                case 5:
                    mask = 117;
                    break;
                default:
                    mask = 22;
                    break;
            }
            // Each char is XORed with 76 ^ mask, with the mask cycling through seven values by
            // index.
            ca[i] = (char) (ca[i] ^ (key ^ mask));
        }
        return new String(ca).intern();
    }
} // class TitledDataPanel
