/*
 * An undoable edit that moves one item between the session's folders. Undo appends the item to the
 * trash folder of the FolderStore from App.getSession, and redo hands it to distributeItems. Undo
 * first checks that the source document is available. If it is not, undo throws EmptyException
 * with a message followed by the item's label. Both messages come from a static block that unpacks
 * them at class load, and the constructor uses the second one as the presentation name.
 */
package seq;

import keyserver.EmptyException;

public class LogEntryEdit extends UndoEditBase {
    Item target;
    Document2 source;

    private static final String[] messages;

    //----ITEM SUPPORT----------------------------------------------------------------------------

    public LogEntryEdit (Item item, Document2 document) {
        super (messages[1]);
        target = item;
        source = document;
    }

    //----UNDO/REDO SUPPORT-----------------------------------------------------------------------

    @Override
    public void undo () {
        // Undo can proceed only when the source is available. Otherwise nothing is moved, and the
        // exception carries messages[0] plus the target's label.
        if (source.isAvailable ()) {
            final FolderStore folderStore = App.getSession ();
            // FolderStore takes a list, so the single target is wrapped in a fresh one-item
            // ItemList.
            ItemList list = new ItemList ();

            list.add (target);
            folderStore.appendItems (folderStore.getTrash (), list);
        }

        else
            throw new EmptyException (messages[0] + target.getLabel ());
    }

    //--Method-----------------------------------------------------------------------------

    @Override
    public void redo () {
        final FolderStore folderStore = App.getSession ();
        ItemList list = new ItemList ();

        list.add (target);
        // Redo skips the availability check that undo makes.
        folderStore.distributeItems (list);
    }

    // the messages are stored packed, each chunk's length given by the character before it
    static {
        String result[] = new String[2];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunk = ')';
        int offset = -1;

        // Filling first means any slot the loop does not reach holds "" rather than null. Because
        // the loop only stores interned results, messages[1] in the constructor is never null.
        java.util.Arrays.fill(result, "");
        while (packedLength > 0) {
            // offset starts at -1 and is bumped before each read, which steps past the length
            // character. With the first length ')' (41), the first chunk is chars 0 to 40. The
            // offset then becomes 41, the next length is read from char 41, and the next chunk
            // starts at 42.
            offset++ ;
            String value = decodeString (84, decodeChars (packed.substring (offset, offset + chunk)));
            result[index++] = value;

            // The loop stops once the offset reaches the end of the packed string, so no length
            // character is read past the end.
            if ( (offset += chunk) >= packedLength) {
                break;
            }

            chunk = packed.charAt (offset);
        }

        messages = result;
    }

    //--Method-----------------------------------------------------------------------------

    private static char[] decodeChars (String value) {
        char result[] = value.toCharArray();

        // A one-character value gets an extra XOR with 0x28 before decodeString. Longer values are
        // unchanged.
        if (result.length == 1) {
            result[0] = (char) (result[0] ^ 0x28);
        }

        return result;
    }

    //--Method-----------------------------------------------------------------------------

    private static String decodeString (int key, char chars[]) {
        int i = 0;

        while (i < chars.length) {
            // Each character is XORed in place with key and a seven-step cycle indexed by i % 7.
            chars[i] = (char) ( (int) chars[i] ^ (key ^ ( (i % 7) == 0 ? 28
                                                        : (i % 7) == 1 ? 9
                                                        : (i % 7) == 2 ? 53
                                                        : (i % 7) == 3 ? 108
                                                        : (i % 7) == 4 ? 23
                                                        : (i % 7) == 5 ? 6
                                                        : 40)));
            i++ ;
        }

        return (new String (chars)).intern();
    }
}
