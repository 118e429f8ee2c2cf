/*
 * Action that works like RedoAction but builds its compound edit with the flag true. For the
 * current item it wraps the output of EditOps.buildCompoundEdit in a SequenceSnapshotEdit, closes
 * it, and passes it to AppRuntime.addEdit. A null document set raises EmptyException with
 * messages[0], and a missing current item raises it with messages[1]. Every error goes to
 * App.handleException. The static initializer fills the message table from length-prefixed chunks
 * and only then creates the instance.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.undo.CompoundEdit;

import keyserver.EmptyException;

/**
 * Records a compound edit for the current item of the selection.
 */
public class UndoAction extends BaseAction {
    /**
     * The singleton instance of the action.
     */
    private static UndoAction instance;
    /**
     * Has exactly two entries, indexed 0 and 1 by execute and filled in the static initializer.
     */
    private static final String[] messages;

    @Override
    protected void execute(ActionEvent evt) {
        ListenerHub[] listeners = BatchAction2.getFilters();
        try {
            final Selection3 execContext = App.getDocumentSet();
            // Checked before hasCurrentItem, because that call would fail on a null set.
            if (execContext == null) {
                throw new EmptyException(UndoAction.messages[0]);
            }
            if (execContext.hasCurrentItem()) {
                final Item item = execContext.getItem();
                final Document2 doc = App.getSession().documentOf(item);
                SequenceSnapshotEdit edit = new SequenceSnapshotEdit(
                        doc,
                        item
                );
                CompoundEdit compound = EditOps.buildCompoundEdit(item, item.getSelectedIndex(), true);
                edit.addEdit(compound);
                edit.end();
                AppRuntime.addEdit(edit);
                // A successful edit returns only when the filter array is null; otherwise
                // execution falls through to the throw below.
                if (listeners == null) {
                    return;
                }
            }
            throw new EmptyException(UndoAction.messages[1]);
        } catch (Throwable error) {
            App.handleException(error);
        }
    }

    public static UndoAction getInstance() {
        return instance;
    }

    // decodes the message table, then creates the instance
    static {
        final String[] decodedMessages = new String[2];
        int messagesIndex = 0;
        final String material = "";
        int materialLength = ""
                .length();
        // Length of the first chunk; the length of each later chunk is read from the char that
        // follows the previous chunk.
        char length = ')';
        int position = -1;
        // Entries that the loop does not reach keep this fill value.
        java.util.Arrays.fill(decodedMessages, "");
        // The loop runs only while the packed material is non-empty.
        while (materialLength > 0) {
            // Steps past the length char, or from -1 to 0 for the first chunk; for example, a
            // first length of 41 gives the span 0 to 41, and the char at 41 holds the next length.
            position++;
            String s2 = decode(101, toChars(material.substring(position, position + length)));
            decodedMessages[messagesIndex++] = s2;
            // Stops once the position passes the end of the material, so no length char is read
            // beyond it.
            if ((position += length) >= materialLength) {
                break;
            }
            length = material.charAt(position);
        }
        messages = decodedMessages;
        // Created after messages is assigned, so execute never reads a null table.
        instance = new UndoAction();
    }

    public UndoAction() {
        super(ActionType.aV);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            // Only a one-char string gets this extra XOR; empty and longer strings pass through
            // unchanged.
            chars[0] ^= 0x31;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 80;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 104;
                    break;
                case 4:
                    mask = 85;
                    break;
                case 5:
                    mask = 23;
                    break;
                default:
                    mask = 49;
                    break;
            }
            // With key 101, the char at index 0 is XORed with 101 ^ 80 = 53, and the mask pattern
            // repeats every seven chars.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
