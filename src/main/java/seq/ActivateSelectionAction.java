/*
 * Runs the choice made in the profile dialog. The dialog's selectedName picks one of three paths:
 * opening the recent entry selected in profileList, running the shared export action, or running
 * the shared open action. Each path closes the dialog before firing the chosen action. Message
 * texts come from MESSAGES, which the static block fills once from packed chunks using decode. If
 * a path completes without an early return and the dialog's check box is ticked, option 4 is
 * stored on the dialog's profiles.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ActivateSelectionAction extends AbstractAction {

    ActivateSelectionAction(ProfileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // When this flag is set, no branch below leaves the block early, so later checks also run
        // after an earlier branch has acted.
        boolean dbg = Flags2.isActive();
        handled: {
            // This is a reference comparison. It matches only when selectedName holds the same
            // interned instance that decode produced.
            if (dialog.selectedName == MESSAGES[5]) {
                // An empty selection, or an entry that cannot be opened, shows a message and
                // returns early, so the check-box step at the end is skipped.
                if (dialog.profileList.isSelectionEmpty()) {
                    showMessage(MESSAGES[0], MESSAGES[2]);
                    return;
                }
                else {
                    RecentFileAction3 s =
                            (RecentFileAction3)dialog.profileList.getSelectedValue();
                    if (s.isOpenable()) {
                        // The dialog is disposed before the entry's own action runs, so it is
                        // already closed when that action starts.
                        dialog.dispose();
                        s.actionPerformed(new ActionEvent(dialog, 0, ""));
                        if (!dbg)
                            break handled;
                    }
                    else {
                        showMessage(MESSAGES[4], MESSAGES[3]);
                        return;
                    }
                }
            }
            if (dialog.selectedName == MESSAGES[1]) {
                dialog.dispose();
                ExportAction2.getInstance().actionPerformed(new ActionEvent(dialog, 0, ""));
                if (!dbg)
                    break handled;
            }
            // Default path, reached when neither name matched. With the flag set, it is also
            // reached after the branches above.
            dialog.dispose();
            OpenAction.getInstance().actionPerformed(new ActionEvent(dialog, 0, ""));
        }
        // Only reached when no early return happened.
        if (dialog.checkBox.isSelected()) {
            dialog.profiles.setOption(4);
        }
    }

    private void showMessage(String title, String s) {
        new OptionDialog(dialog, title, s, 0, false);
    }

    /**
     * Strings of exactly one character get an extra XOR with 0x5c before decode applies its masks.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x5c;
        return chars;
    }

    /**
     * Each character is masked with the key and a position-dependent value.
     */
    private static String decode(int key, char[] chars) {
        // Each character is XORed with key ^ mask, and the mask repeats every 7 positions. For
        // example, with key 105 at position 0 the character is XORed with 105 ^ 42 = 67.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
            case 0:
                mask = 42;
                break;
            case 1:
                mask = 38;
                break;
            case 2:
                mask = 21;
                break;
            case 3:
                mask = 82;
                break;
            case 4:
                mask = 8;
                break;
            case 5:
                mask = 44;
                break;
            default:
                mask = 92;
                break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // The result is interned, which is what lets the == tests in actionPerformed match.
        return new String(chars).intern();
    }

    static final private String MESSAGES[];

    final ProfileDialog dialog;

    /**
     * Decode message templates.
     */
    static {
        // The data is read as length-prefixed chunks. The first chunk's length is given in chunk,
        // and the character right after each chunk gives the next chunk's length. Each chunk is
        // decoded into the next array slot. Slots that receive nothing stay "" because of the
        // fill.
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int length = data.length();
        int chunk = 19;
        int key = 105;
        boolean secondPart = false;
        java.util.Arrays.fill(decoded, "");
        // pos starts at -1 so the first pos++ lands on 0. With chunk 19, the first entry is
        // characters 0 to 18, character 19 holds the next length, and the next entry starts at 20.
        for (int pos = -1; length > 0;) {
            pos++;
            decoded[count++] = decode(key, prepare(data.substring(pos, pos + chunk)));
            pos += chunk;
            if (pos < length) {
                chunk = data.charAt(pos);
                continue;
            }
            // The loop stops when the second segment runs out. Before that, it switches to the
            // second segment with its own key and first chunk length.
            if (secondPart)
                break;
            // the strings are stored in two parts with different keys
            secondPart = true;
            data = "";
            length = data.length();
            chunk = 20;
            key = 70;
            pos = -1;
        }
        MESSAGES = decoded;
    }
}
