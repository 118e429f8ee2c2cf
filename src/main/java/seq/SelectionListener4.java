/*
 * Reacts to selection changes in the sequence list dialog. Once the selection settles, it applies
 * pending changes and then makes the selected Task current, or clears the current task when
 * nothing valid is selected. If applying fails with a PayloadException or DefaultMessageException,
 * it reselects the row in lastIndex. The adjusting flag makes the event caused by that reselect be
 * skipped.
 */
package seq;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import keyserver.DefaultMessageException;
import keyserver.PayloadException;

class SelectionListener4 implements ListSelectionListener {
    /**
     * Set just before the listener changes the selection itself; the next event skips processing
     * and clears it.
     */
    boolean adjusting;
    /**
     * Row last made current, or 0 after the current task was cleared; the target of a rollback.
     */
    int lastIndex;
    final SequenceListDialog listDialog;
    /**
     * Printed before the message of an exception that has no dedicated handler.
     */
    private static final String messagePrefix = decodeChars(33, toXorChars(""));

    SelectionListener4(SequenceListDialog sequenceListDialog) {
        this.listDialog = sequenceListDialog;
        this.adjusting = false;
    }

    @Override // javax.swing.event.ListSelectionListener
    public void valueChanged(ListSelectionEvent listSelectionEvent) {
        boolean isNotDebug = BasePanel.isNotDebug();
        if (!this.adjusting) {
            JList list = (JList) listSelectionEvent.getSource();
            try {
                // Events fired while the selection is still adjusting are skipped, so
                // applyChanges(false) runs once per settled selection.
                if (!listSelectionEvent.getValueIsAdjusting()) {
                    this.listDialog.applyChanges(false);
                    int selectedIndex = list.getSelectedIndex();
                    // Requires a real selection and a non-empty working set; without the check,
                    // elementAt would fail on index -1 or on an empty set.
                    boolean hasSelection = !list.isSelectionEmpty() && selectedIndex >= 0
                            && this.listDialog.workingSet.size() >= 1;
                    if (!hasSelection) {
                        this.lastIndex = 0;
                        this.listDialog.setCurrent(null);
                    }
                    if (hasSelection || isNotDebug) {
                        this.lastIndex = selectedIndex;
                        this.listDialog.setCurrent((Task) this.listDialog.workingSet.elementAt(selectedIndex));
                    }
                }
            } catch (PayloadException e) {
                // go back to the previous row; the flag makes the resulting event be ignored
                this.adjusting = true;
                list.setSelectedIndex(this.lastIndex);
            } catch (CodedException e) {
                // A CodedException is only printed; the selection stays on the new row.
                System.err.println(e);
            } catch (DefaultMessageException e) {
                this.adjusting = true;
                list.setSelectedIndex(this.lastIndex);
            } catch (Exception e) {
                System.err.println(messagePrefix + e.getMessage());
                e.printStackTrace();
            }
            if (!isNotDebug) {
                return;
            }
        }
        // Reached when the event came from this listener's own setSelectedIndex, or when
        // isNotDebug is true. Clearing the flag here lets the next user selection be processed.
        this.adjusting = false;
    }

    /**
     * A one-character input has its character XORed with 80; any other length is returned
     * unchanged.
     */
    private static char[] toXorChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length == 1) {
            charArray[0] = (char) (charArray[0] ^ 80);
        }
        return charArray;
    }

    /**
     * Each char is XORed with key combined with one of seven masks chosen by position mod 7, then
     * the result is interned.
     */
    private static String decodeChars(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 52;
                    break;
                case 1:
                    mask = 29;
                    break;
                case 2:
                    mask = 40;
                    break;
                case 3:
                    mask = 99;
                    break;
                case 4:
                    mask = 5;
                    break;
                case 5:
                    mask = 77;
                    break;
                default:
                    mask = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
