/*
 * Defines a singleton action that counts the session's items, reports the result in a dialog and
 * opens an Editor. onAction calls beginAction and prepareAction, then countEligible, which
 * classifies each item with isIgnorable and isMarked. The result decides what happens next: -1
 * shows a notice and opens no Editor, 0 opens the Editor without a message, and a positive count
 * shows a message with that number before opening it. Dialogs appear only when there is a real
 * event; a null event goes straight to the Editor decision.
 */
package seq;

import java.awt.event.ActionEvent;

import keyserver.DefaultMessageException;

public class MenuCommands extends BaseAction {
    private static MenuCommands instance;
    private static final String[] strings;

    private MenuCommands() {
        super(ActionType.MENU_COMMANDS);
    }

    @Override // seq.BaseAction
    protected int getMode() {
        return 1;
    }

    @Override // seq.BaseAction
    protected void onAction(ActionEvent actionEvent) {
        String[] flags = CommandBase.getStrings();
        try {
            boolean noEvent = actionEvent == null;
            beginAction();
            prepareAction();
            // Example: five items, two ignorable and one of the others marked, give 5 - 2 = 3, so
            // the message reports 3.
            int countEligible = countEligible();
            if (!noEvent) {
                if (countEligible == -1) {
                    showNotice();
                }
                if ((countEligible != -1 || flags == null) && countEligible != 0) {
                    showMessage(countEligible);
                }
            }
            if (countEligible != -1) {
                // Opened for 0 as well as for positive counts; only -1 prevents it.
                new Editor(this, noEvent).show();
            }
        } catch (Throwable throwable) {
            AppRuntime.handleException(throwable);
        }
    }

    // -1 if there are no items or none of them is ignorable, 0 if no item is marked,
    // otherwise the number of items that are not ignorable.
    private int countEligible() {
        String[] flags = CommandBase.getStrings();
        Item[] items = App.getSession().getItems();
        // Having no items at all gives the same result as having no ignorable item.
        if (items == null || items.length < 1) {
            return -1;
        }
        int length = items.length;
        int ignorableCount = 0;
        int otherCount = 0;
        int markedCount = 0;
        int found;
        int index = 0;
        while (true) {
            if (index >= length) {
                found = ignorableCount;
                break;
            }
            Item item = items[index];
            found = isIgnorable(item) ? 1 : 0;
            if (flags == null) {
                break;
            }
            // Marked and other counts cover only items that are not ignorable, so a marked
            // ignorable item is not counted as marked.
            if (found != 0) {
                ignorableCount++;
            } else if (item.isMarked()) {
                markedCount++;
            } else {
                otherCount++;
            }
            index++;
        }
        // After a full pass found holds ignorableCount, so zero ignorable items yields -1 even
        // when some items are marked.
        if (found == 0) {
            return -1;
        }
        if (markedCount == 0) {
            return 0;
        }
        // Unmarked non-ignorable items count as well: with 5 items, 2 ignorable and 1 marked, the
        // result is 5 - 2 = 3.
        return length - ignorableCount;
    }

    // An item is ignorable when it is blank or holds only '-', 'N' and 'n'.
    private boolean isIgnorable(Item item) {
        String[] flags = CommandBase.getStrings();
        if (item.isBlank()) {
            return true;
        }
        // A non-blank item of length zero skips the loop and counts as ignorable.
        int length = item.length();
        for (int index = 0; index < length; index++) {
            char c = item.charAt(index);
            if (flags == null) {
                return (c & 1) != 0;
            }
            // The first character outside the three allowed ones ends the scan; 'N' and 'n' are
            // both listed because the comparison is case-sensitive.
            if (c != '-' && c != 'N' && c != 'n') {
                return false;
            }
        }
        return true;
    }

    private void showMessage(int count) {
        // The count comes first, then strings[1] is used when the count is one and strings[3]
        // otherwise, so the wording can match the number.
        new OptionDialog(App.getMainFrame2(), strings[7], new StringBuilder().append(count).append(strings[5]).append(count == 1 ? strings[1] : strings[3]).append(strings[4]).append(strings[6]).toString(), 1, false);
    }

    private void showNotice() {
        // Used when countEligible returns -1; passes 0 as the numeric argument where the count
        // message passes 1.
        new OptionDialog(App.getMainFrame2(), strings[2], strings[0], 0, false);
    }

    public static MenuCommands getInstance() {
        return instance;
    }

    /**
     * Same seven-position XOR scheme as in LaunchAction2, but with this class's own masks.
     */
    private static String decryptString(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask = (index % 7) != 0 ? (index % 7) != 1 ? (index % 7) != 2 ? (index % 7) != 3 ? (index % 7) != 4 ? (index % 7) != 5 ? 49 : 116 : 118 : 45 : 94 : 114 : 25;
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= '1';
        }
        return charArray;
    }

    static {
        // Two encoded segments, each a run of length-prefixed chunks with its own key.
        String data = "";
        int length = data.length();
        String[] decoded = new String[8];
        int position = -1;
        int count = 0;
        char chunkLength = 'H';
        int key = 122;
        boolean lastSegment = false;
        java.util.Arrays.fill(decoded, "");
        // When the first segment runs out, the loop switches to the second with a new key and
        // first length and keeps filling decoded from the next slot; running out a second time
        // ends the loop.
        while (length > 0) {
            int start = position + 1;
            decoded[count] = decryptString(key, toXorChars(data.substring(start, start + chunkLength)));
            count++;
            position = start + chunkLength;
            if (position < length) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastSegment) {
                break;
            }
            lastSegment = true;
            data = "";
            length = data.length();
            chunkLength = '\u001f';
            position = -1;
            key = 9;
        }
        strings = decoded;
        instance = new MenuCommands();
    }
}
