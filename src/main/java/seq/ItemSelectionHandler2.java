/*
 * Resolves which items an operation works on. resolve returns every session item when the resolver
 * state is enabled, and otherwise the current selection with its groups expanded. Expansion walks
 * each selected group recursively. The first group with subgroups in a run prompts the user to
 * choose how nested groups are treated, and that choice is kept in mode for the rest of the run.
 * The prompt texts come from a string table filled by the static initializer.
 */
package seq;

import javax.swing.JRadioButton;

import keyserver.DefaultMessageException;

public class ItemSelectionHandler2 implements KeyProvider {

    /**
     * Eight texts indexed by promptMode: 6 is the message, 3 the title, 4, 2 and 1 the radio
     * labels, 5 and 0 go to the dialog, and 7 is the abort message.
     */
    private static final String[] strings;
    /**
     * No expansion choice has been made yet in the current collectItems run.
     */
    private final int idleState = 0;

    /**
     * Nested groups are appended as items without descending, and plain children of a group with
     * subgroups are skipped.
     */
    private final int singleState = 1;

    /**
     * Nested groups are descended into without appending the group itself.
     */
    private final int groupState = 2;

    /**
     * Nested groups are appended and then descended into.
     */
    private final int allState = 3;

    private int mode;

    /**
     * The enabled flag selects between the whole session and the expanded selection.
     */
    @Override
    public ItemList resolve(ResolverState g)
            throws DefaultMessageException {

        if (g.getEnabled())
            return collectAll();

        return collectItems();
    }

    // Collect all items from every group

    private ItemList collectAll() {

        // Copies the session's full item array into a fresh ItemList.
        Item items[] = App.getSession().listAllItems();
        ItemList out = new ItemList();
        out.addAll(items);
        return out;
    }

    // Collect the document set's items, expanding groups as the user chooses

    public ItemList collectItems()
            throws DefaultMessageException {

        ItemList root = App.getDocumentSet()
                .getSelectedItems();
        // Resetting to idle makes each call prompt again when it first meets a group with
        // subgroups.
        mode = idleState;

        ItemList out = new ItemList();

        int count = root.size();

        boolean headless = ExportAction3.isHeadless();

        for (int i = 0; i < count; i++) {

            // Headless runs return the raw selection unexpanded, before any prompting; an empty
            // selection still yields the new empty list.
            if (headless)
                return root;

            Item item = root.get(i);

            try {

                if (item instanceof Document2) {

                    // A selected group is not appended itself; only the contents collected from it
                    // are.
                    collectFromGroup((Document2) item, out);

                    if (!headless)
                        continue;
                }

                out.append(item);

            } catch (DefaultMessageException ex) {
                // Rethrows unchanged, so an aborted prompt ends the whole collection.
                throw ex;
            }
        }

        return out;
    }

    // Recursively collect items from a group

    private void collectFromGroup(Document2 group, ItemList items)
            throws DefaultMessageException {

        // Example with group G holding [A (group), x]: single mode gives [A], group mode gives
        // [A's contents..., x], and all mode gives [A, A's contents..., x].
        boolean interactive = ExportAction3.isInteractive();

        try {

            if (group.hasSubgroups()) {

                // Only the first group with subgroups prompts; later groups in the same run reuse
                // the chosen mode.
                if (mode == idleState) {
                    promptMode();
                }

                ItemList sub = group.getChildren();

                for (int i = 0; i < sub.size(); i++) {

                    Item child = sub.get(i);

                    // When not interactive, the walk stops before the first child and adds nothing
                    // from this group.
                    if (!interactive)
                        return;

                    try {

                        // Recursively descend into nested groups

                        if (child instanceof Document2) {

                            if (mode == singleState) {

                                items.append(child);

                                if (interactive)
                                    continue;
                            }

                            if (mode == allState) {

                                items.append(child);
                                collectFromGroup((Document2) child, items);

                                if (interactive)
                                    continue;
                            }

                            if (mode == groupState) {

                                collectFromGroup((Document2) child, items);

                                if (interactive)
                                    continue;
                            }
                        } else {

                            // In single mode, plain children next to subgroups are dropped.
                            if (mode != singleState)
                                items.append(child);
                        }

                    } catch (DefaultMessageException ex) {
                        throw ex;
                    }
                }

                // A group with subgroups was fully handled by the loop, so the flat append below
                // is skipped.
                if (interactive)
                    return;
            }

            // A group without subgroups contributes its direct children whatever the mode, and no
            // prompt is shown.
            items.appendAll(group.getChildren());

        } catch (DefaultMessageException ex) {
            throw ex;
        }
    }

    // ask the user which mode to use

    private void promptMode()
            throws DefaultMessageException {

        String message = strings[6];
        String windowTitle = strings[3];
        String label1 = strings[4];
        String label2 = strings[2];
        String label3 = strings[1];

        JRadioButton one = null;
        JRadioButton two = null;
        JRadioButton three = null;

        boolean headless = ExportAction3.isHeadless();

        one = ComponentFactory
                .createRadioButton(
                        label1,
                        'c',
                        "");

        two = ComponentFactory
                .createRadioButton(
                        label2,
                        's',
                        "");

        three = ComponentFactory
                .createRadioButton(
                        label3,
                        'b',
                        "");

        JRadioButton listArray[] = {one, two, three};
        // The third argument to createRadioButton is the mnemonic, so the labels use c, s and b in
        // order.
        RadioChoiceDialog d = new RadioChoiceDialog(message, windowTitle, listArray, strings[5], strings[0]);

        String result = d.getResult();

        try {
            // Each match sets mode and returns while not headless. A result that matches no label
            // ends in a DefaultMessageException carrying strings[7].
            if (result.equals(label1)) {
                mode = singleState;

                if (!headless)
                    return;
            }

            if (result.equals(label2)) {
                mode = groupState;

                if (!headless)
                    return;
            }

            if (result.equals(label3)) {
                mode = allState;

                if (!headless)
                    return;
            }

            throw new DefaultMessageException(strings[7]);

        } catch (DefaultMessageException ex) {
            throw ex;
        }
    }

    static {

        // Fills the eight strings from two blocks of chunked data. Each chunk is read after
        // skipping the inline length character and is passed through toXorChars and decodeString
        // with its block's key. When the first block runs out, the loop switches to the second
        // block with its own starting chunk length and key, and it stops after that block.
        String[] decodedStrings = new String[8];
        int count = 0;
        String rawData = "";
        int totalLen = rawData.length();

        int offset = -1;
        int chunkLen = 6;
        int key = 85;
        boolean secondBlock = false;

        // Pre-filling keeps every entry non-null if the data yields fewer than eight chunks.
        java.util.Arrays.fill(decodedStrings, "");
        while (totalLen > 0) {

            offset++;
            String segment = rawData.substring(offset,
                                               offset + chunkLen);

            decodedStrings[count++] = decodeString(key,
                                     toXorChars(segment));

            offset += chunkLen;

            if (offset < totalLen) {
                chunkLen = rawData.charAt(offset);
                continue;
            }

            if (secondBlock)
                break;

            // the second encoded block uses its own key
            rawData = "";
            totalLen = rawData.length();
            chunkLen = 25;
            offset = -1;
            key = 73;
            secondBlock = true;
        }

        strings = decodedStrings;
    }

    /**
     * Same seven-position XOR scheme, with this class's constants; the key is combined with each
     * character directly.
     */
    private static String decodeString(int key, char[] data) {
        int len = data.length;
        int i = 0;

        while (len > i) {

            char rawChar = data[i];
            int mod = i % 7;
            int midx = mod != 0 ? (mod != 1 ? (mod != 2 ? (mod != 3 ? (mod != 4 ? (mod != 5 ? 93 : 58) : 92) : 127) : 69) : 12) : 5;
            data[i] = (char) (rawChar ^ key ^ midx);

            i++;
        }

        return (new String(data)).intern();
    }

    /**
     * A one-character segment gets an extra XOR with 93; longer segments are left as they are.
     */
    private static char[] toXorChars(String segment) {

        char[] chars = segment.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 93;
        }

        return chars;
    }

}
