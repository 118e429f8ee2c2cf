/*
 * Saves the edits made in the sequence list dialog back into its sequence. Pending edits are
 * committed first. If anything changed, the sequence's events are rebuilt from the dialog's sets,
 * a change is fired, and an undo step holding the prior events is recorded. The dialog closes only
 * after this succeeds. Two exception types show a titled message and keep the dialog open. The
 * others are caught without any message.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SaveAction extends AbstractAction {

    SaveAction(SequenceListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // Runs first, so an exception here leaves both the sequence and the dialog unchanged.
            dialog.commitEdits(true);
            if (dialog.modified) {
                // The events are cloned before any change, so SnapshotEdit can restore the prior
                // state.
                EventList snapshot =
                        (EventList)dialog.sequence.getEvents().clone();
                EventList events = dialog.sequence.getEvents();
                // Order matters: targetSet is removed before workingSet is added, and baseSet is
                // removed before originalSet is added.
                events.removeItems(dialog.targetSet);
                events.appendAll(dialog.workingSet);
                events.removeItems(dialog.baseSet);
                events.appendAll(dialog.originalSet);
                dialog.sequence.fireChanged(16);
                // The undo step is recorded only after the change notification has gone out.
                AppRuntime.addEdit(new SnapshotEdit(dialog.sequence, snapshot));
            }
            // Reached only when nothing was thrown. Any caught exception leaves the dialog open.
            dialog.dispose();
        }
        catch (keyserver.PayloadException ex) {}
        catch (CodedException ex) {
            dialog.openMessage(MESSAGES[0], ex.getDescription());
        }
        catch (keyserver.DefaultMessageException ex) {}
        catch (PlainException ex) {
            dialog.openMessage(MESSAGES[1], ex.getMessage());
        }
        catch (Exception ex) {}
    }

    final SequenceListDialog dialog;
    static final private String MESSAGES[];

    /**
     * Single-character strings get an extra XOR with 0x78 before decode applies its masks.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x78;
        return chars;
    }

    /**
     * Each character is masked with the key and a position-dependent value.
     */
    private static String decode(int key, char[] chars) {
        // Each character is XORed with key ^ mask, and the mask repeats every 7 positions.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
            case 0:
                mask = 105;
                break;
            case 1:
                mask = 125;
                break;
            case 2:
                mask = 5;
                break;
            case 3:
                mask = 45;
                break;
            case 4:
                mask = 23;
                break;
            case 5:
                mask = 91;
                break;
            default:
                mask = 120;
                break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    /**
     * Decode message templates.
     */
    static {
        // Reads length-prefixed chunks with key 29: the first length is 23, and the character
        // after each chunk gives the next length. There are at most two entries, and unfilled
        // slots stay "".
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int length = data.length();
        int chunk = 23;
        java.util.Arrays.fill(decoded, "");
        for (int pos = -1; length > 0;) {
            pos++;
            decoded[count++] = decode(29, prepare(data.substring(pos, pos + chunk)));
            pos += chunk;
            if (pos >= length)
                break;
            chunk = data.charAt(pos);
        }
        MESSAGES = decoded;
    }
}
