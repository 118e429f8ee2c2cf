/*
 * Walks the settings of an ItemList2 in index order by reading its items directly, and rejects
 * removal. hasNext rechecks group.size() on every call, so items added during iteration are still
 * reached.
 */
package seq;

import java.util.Iterator;

public class SettingIterator implements Iterator<Setting> {
    /**
     * Position of the next setting; each next() call moves it forward by one.
     */
    int index;
    final ItemList2 group;
    private final static String removeMessage;

    public SettingIterator(ItemList2 group) {
        this.group = group; this.index = 0;
    }

    @Override
    public boolean hasNext() {
        try {
            if (this.index < this.group.size()) {
                return true;
            }
            return false;
        } catch (UnsupportedOperationException e) {
            // wrapException returns its argument unchanged, so the original exception propagates.
            throw wrapException(e);
        }
    }

    @Override
    public Setting next() {
        // index is incremented before elementAt runs, so even a call that fails leaves index one
        // step further on.
        return this.group.items.elementAt(index++);
    }

    @Override
    public void remove() {
            // Always throws; the message is decoded once, when the class loads.
            throw new UnsupportedOperationException(SettingIterator.removeMessage);
    }
    private static UnsupportedOperationException wrapException(final UnsupportedOperationException e) {
        return e;
    }
    static{
        // Decoded in a single pass with key 68, before any iterator can exist.
        removeMessage=xorDecode(68,toXorChars(""));
    }

    private static char[] toXorChars(String key) {
        final char[] charArray = key.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= '~';
        }
        return charArray;
    }

    private static String xorDecode(final int key, final char[] array) {
        for (int i = 0; i < array.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 34;
                    break;
                case 1:
                    mask = 106;
                    break;
                case 2:
                    mask = 36;
                    break;
                case 3:
                    mask = 24;
                    break;
                case 4:
                    mask = 3;
                    break;
                case 5:
                    mask = 111;
                    break;
                default:
                    mask = 126;
                    break;
            }
            array[i] = (char) (array[i] ^ (key ^ mask));
        }
        return new String(array).intern();
    }
}
