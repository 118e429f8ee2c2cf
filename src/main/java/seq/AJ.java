/*
 * A settings page whose class initializer fills a five-entry string table, from which the
 * constructor takes the title passed to AF and the default tab key. The page title, page name and
 * label getters also read that table. createGeneralPanel builds a NoteTextPanel holding one
 * left-aligned label, followed by a filler. isAvailable always reports false, and applySettings
 * stores nothing.
 */
package seq;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class AJ extends AF {
    /**
     * Assigned from strings[1] once the table is complete, and shown as the only visible label in
     * createGeneralPanel.
     */
    private static String labelText;
    /**
     * Five entries, indexed 0 to 4, published only when both data segments have been consumed.
     */
    private static final String[] strings;

    // Decodes the class's string table
    static {
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int length = "".length();
        // Preset length of the first entry; each later entry's length is read from the char just
        // before it.
        char chunkLength = '\u001b';
        int index = -1;
        java.util.Arrays.fill(decoded, "");
        outer:
        while (true) {
            int key = 93;
            index++;
            // The length guard keeps substring from being called on a segment with no data; such a
            // segment yields one empty chunk.
            String chunk = length > 0 ? data.substring(index, index + chunkLength) : "";
            int stage = -1;
            while (true) {
                String value = decode(key, prepareChars(chunk));
                // Stage -1 consumes the first segment with key 93; stage 0 consumes the second
                // segment with key 80, and only that stage publishes the array.
                switch (stage) {
                    case 0:
                        // A sixth entry would overflow the array and make class initialization
                        // fail.
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = data.charAt(index);
                            break;
                        }
                        strings = decoded;
                        labelText = strings[1];
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = data.charAt(index);
                            // Restarts the outer loop, which keeps key 93 and steps index past the
                            // length char.
                            continue outer;
                        }
                        // The first segment is exhausted, so the state is reset to begin the
                        // second segment from index -1.
                        data = "";
                        length = "".length();
                        chunkLength = '\u0198';
                        index = -1;
                        break;
                }
                key = 80;
                index++;
                chunk = length > 0 ? data.substring(index, index + chunkLength) : "";
                stage = 0;
            }
        }
    }

    /**
     * The static table is fully built before this constructor can run, so strings[0] and
     * strings[3] are available here.
     */
    public AJ(Frame owner) {
        super(owner, strings[0]);
        this.defaultTabKey = strings[3];
        this.selectSection(this.defaultTabKey);
    }

    @Override
    boolean isAvailable() {
        return false;
    }

    @Override
    public String getPageTitle() {
        return strings[4];
    }

    @Override
    String getPageName() {
        return strings[2];
    }

    @Override
    String getLabel() {
        return strings[4];
    }

    @Override
    protected NoteTextPanel createGeneralPanel() {
        NoteTextPanel bp = new NoteTextPanel(this);
        // The panel's note is keyed by the same default tab key the constructor selected.
        bp.setNoteText(this.defaultTabKey);
        JPanel topPanel = bp.topPanel;
        GridBagConstraints constraints = createConstraints3();
        constraints.weighty = 0.0;
        constraints.insets.top = 2;
        constraints.weightx = 0.0;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.insets.bottom = 8;
        constraints.fill = 0;
        // 17 is GridBagConstraints.WEST and fill 0 is NONE, so the label keeps its natural size at
        // the left.
        constraints.anchor = 17;
        topPanel.add(new JLabel(labelText), constraints);
        constraints.weightx = 1.0;
        // fill 2 is HORIZONTAL; with weightx 1.0 this empty label takes all extra width, keeping
        // the text label pinned left.
        constraints.fill = 2;
        topPanel.add(new JLabel(""), constraints);
        return bp;
    }

    @Override
    protected void applySettings() {
    }

    /**
     * Gives decode a fresh array it can modify in place; single-char chunks get an extra XOR with
     * 0x44 first.
     */
    private static char[] prepareChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x44;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;
        int position = 0;

        while (length > position) {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 23;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 79;
                    break;
                case 3:
                    mask = 63;
                    break;
                case 4:
                    mask = 86;
                    break;
                case 5:
                    mask = 123;
                    break;
                default:
                    mask = 68;
                    break;
            }

            // Each char is XORed with key ^ mask, where the mask cycles every seven positions;
            // e.g. position 8 gives 8 % 7 = 1, mask 18, and with key 93 the factor is 93 ^ 18 =
            // 79.
            chars[position] = (char) (chars[position] ^ (key ^ mask));
            position++;
        }

        // Interned, so equal entries share one String instance.
        return (new String(chars)).intern();
    }
}
