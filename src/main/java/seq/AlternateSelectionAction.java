/*
 * Runs the selection action on just the selected range of one document. It reuses the validation
 * and launch sequence that SelectionAction2.perform drives, replacing four parts: the count check,
 * item resolution, the range bounds (selection start and end) and the limit check, which does
 * nothing here. A static initializer fills a four-entry message table, then creates the single
 * instance that getAltInstance returns. validateCount requires a selection and at least three
 * resolved items before the worker may start.
 */
package seq;

import keyserver.DefaultMessageException;

public class AlternateSelectionAction
        extends SelectionAction2
{
    /**
     * Assigned only once, at the end of the static initializer, after altMessages is set.
     */
    private static AlternateSelectionAction altInstance;
    /**
     * Index 2 is the dialog title for a rejected count; indexes 0, optional 1 and 3 join to form
     * its body.
     */
    private static final String[] altMessages;

    // Decodes the message table and creates the shared instance.
    static {
        // The loop reads chunks from data, each preceded by a length char, and decodes each one
        // into the next slot. It runs in two stages: the first uses key 120, then data is reset
        // and the second uses key 99. When the second stage runs out of data, the table is
        // published and the instance is built.
        final String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int length = "".length();
        char chunkLength = 'H';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        outer:
        while (true) {
            int key = 120;
            pos++;
            // When length is zero no substring is taken, so the chunk is empty.
            String chunk = length > 0 ? data.substring(pos, pos + chunkLength) : "";
            int stage = -1;
            while (true) {
                final String value = decodeAltString(key, prepareAltKey(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        // Moves pos past the chunk just read; if data remains, the char there
                        // gives the next chunk's length.
                        if ((pos += chunkLength) < length) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        // The table is set before the constructor runs, so the instance never sees
                        // it unset.
                        altMessages = decoded;
                        AlternateSelectionAction.altInstance = new AlternateSelectionAction();
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        // The first stage is finished, so the state is reset for the second stage,
                        // which starts below with key 99.
                        data = "";
                        length = "".length();
                        chunkLength = '\u001f';
                        pos = -1;
                        break;
                }
                key = 99;
                pos++;
                chunk = length > 0 ? data.substring(pos, pos + chunkLength) : "";
                stage = 0;
            }
        }
    }

    private AlternateSelectionAction() {
        super(ActionType.ALTERNATE_SELECTION);
        // This flag makes the confirm dialog in SelectionAction2 build its GeneralSettingsPanel in
        // alternate mode.
        this.alternate = true;
    }

    @Override
    Settings2 settings() {
        return AppRuntime.getConfig().getAlternateSelectionSettings();
    }

    @Override
    void validateCount(final Document2 document2) throws DefaultMessageException  {
        // Because of short-circuiting, resolveItems is called only when a selection exists. For
        // example, a range of two items with no current item gives 2 < 3, so the action is
        // rejected.
        if (!document2.hasSelection() || this.resolveItems(document2).length < 3) {
            this.showMessage(AlternateSelectionAction.altMessages[2], AlternateSelectionAction.altMessages[0] + (document2.hasExtraEntry() ? AlternateSelectionAction.altMessages[1] : "") + AlternateSelectionAction.altMessages[3]);
            // SelectionAction2.perform catches this and returns quietly, since the message has
            // already been shown.
            throw new DefaultMessageException();
        }
    }

    @Override
    Item[] resolveItems(final Document2 document2) {
        final Item current = App.getSession().getCurrentItem(document2);
        // Items run from selection start to selection end, as given by the minSize and maxSize
        // overrides.
        final ItemList items = document2.getItemRange(this.minSize(document2), this.maxSize(document2));
        if (current != null) {
            // The session's current item, if any, is added to the range items.
            items.add(current, (TaskHandler)null);
        }
        return items.toArray();
    }

    @Override
    void checkLimit(final Document2 document2) throws DefaultMessageException  {
    }

    @Override
    protected int minSize(final Document2 document2) {
        return document2.getSelectionStart();
    }

    @Override
    protected int maxSize(final Document2 document2) {
        return document2.getSelectionEnd();
    }

    public static SelectionAction2 getAltInstance() {
        return AlternateSelectionAction.altInstance;
    }

    /**
     * Only a one-char array is changed (XOR 5) before decoding; longer arrays pass through as they
     * are.
     */
    private static char[] prepareAltKey(final String string) {
        final char[] charArray = string.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 5;
        }
        return charArray;
    }

    /**
     * Each char is XORed with key ^ mask, where mask repeats every seven positions. For example,
     * index 0 with key 120 uses 120 ^ 64 = 56. The array is changed in place, and the result is
     * interned.
     */
    private static String decodeAltString(final int key, final char[] array) {
        for (int index = 0; index < array.length; index++) {
            final int mask;
            switch (index % 7) {
                case 0:
                    mask = 64;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 52;
                    break;
                case 3:
                    mask = 99;
                    break;
                case 4:
                    mask = 52;
                    break;
                case 5:
                    mask = 122;
                    break;
                default:
                    mask = 5;
                    break;
            }
            array[index] = (char)(array[index] ^ (key ^ mask));
        }
        return new String(array).intern();
    }
}
