/*
 * Removes the selected record from the sequence list dialog's working set. For a SilentTagTask, it
 * also looks for SequenceEditor2 records in both the working and original sets that start within
 * two positions of it and carry the same tag value. The list and record controls are then
 * refreshed, and the dialog is flagged as modified. Messages come from MESSAGES, which the static
 * block fills once.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectMatchingAction extends AbstractAction {

    SelectMatchingAction(SequenceListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // When this flag is off, the scan stops at the first candidate and only records whether it
        // matched.
        boolean dbg = Flags2.isEnabled();
        // With no selection, the message is printed to standard error and the dialog is left
        // unchanged.
        if (dialog.selectedItem == null) {
            System.err.println(MESSAGES[1]);
            return;
        }

        // Removed before the scan, so the record drops out even when no tag match is found.
        dialog.workingSet.removeItem(dialog.selectedItem);
        int size;
        scan: {
            if (dialog.selectedItem instanceof SilentTagTask) {
                EventList named =
                        dialog.workingSet.filterByName(MESSAGES[0]);
                EventList originalNamed =
                        dialog.originalSet.filterByName(MESSAGES[0]);
                EventList tasks = new EventList();
                tasks.appendAll(named);
                tasks.appendAll(originalNamed);
                // Candidates are items named MESSAGES[0] from both sets that overlap the range
                // from the selected start to start + 2.
                tasks = tasks.filterOverlapping(dialog.selectedItem.getStart(),
                                                dialog.selectedItem.getStart() + 2);
                // the tag names are hidden: keep the codon-start tags that the name stands for
                tasks.removeIf(task -> !(task instanceof SequenceEditor2));
                String q = ((SilentTagTask) dialog.selectedItem).getTagValue();
                for (int i = 0; i < tasks.count(); i++) {
                    SequenceEditor2 t = (SequenceEditor2) tasks.itemAt(i);
                    boolean match = t.getTagValue().equals(q);
                    // Leaving here skips refreshList. size becomes 1 or 0 depending on the first
                    // candidate alone.
                    if (!dbg) {
                        size = match ? 1 : 0;
                        break scan;
                    }
                    // With the flag on, every matching candidate is removed from both sets.
                    if (match) {
                        dialog.workingSet.removeItem(t);
                        dialog.originalSet.removeItem(t);
                    }
                }
            }
            dialog.refreshList();
            // size is taken after the refresh, so it counts what remains in the working set.
            size = dialog.workingSet.size();
        }
        // When anything remains, the first row is selected and its record is shown. With the flag
        // off, the controls are then reset to null.
        if (size > 0) {
            dialog.sequenceList.setSelectedIndex(0);
            dialog.updateRecordControls((Task) dialog.workingSet.elementAt(0));
            if (!dbg)
                dialog.updateRecordControls(null);
        }
        else
            dialog.updateRecordControls(null);
        // Set on every path that gets past the null check, whether or not any tag match was
        // removed.
        dialog.modified = true;
    }

    final SequenceListDialog dialog;

    static final private String MESSAGES[];

    /**
     * Single-character strings get an extra XOR with 0x2e before decode applies its masks.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x2e;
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
                mask = 96;
                break;
            case 1:
                mask = 36;
                break;
            case 2:
                mask = 18;
                break;
            case 3:
                mask = 25;
                break;
            case 4:
                mask = 9;
                break;
            case 5:
                mask = 106;
                break;
            default:
                mask = 46;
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
        // Reads length-prefixed chunks with key 98: the first length is 10, and the character
        // after each chunk gives the next length. There are at most two entries, and unfilled
        // slots stay "".
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int length = data.length();
        int chunk = 10;
        java.util.Arrays.fill(decoded, "");
        for (int pos = -1; length > 0;) {
            pos++;
            decoded[count++] = decode(98, prepare(data.substring(pos, pos + chunk)));
            pos += chunk;
            if (pos >= length)
                break;
            chunk = data.charAt(pos);
        }
        MESSAGES = decoded;
    }
}
