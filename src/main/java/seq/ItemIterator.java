/*
 * Walks an EdgeList from index 0 up to its count and hands out each Edge through list.get; removal
 * is not supported and always throws.
 */
package seq;

import java.util.Iterator;

class ItemIterator implements Iterator<Edge> {
    final EdgeList list;
    /**
     * Position of the next edge to return; next advances it without comparing it to count, so
     * callers are expected to check hasNext first.
     */
    int index;
    private static final String removeMessage = decodeString(101, prepKey(""));
    
    ItemIterator(EdgeList list) {
        this.list = list;
        this.index = 0;        
    }
    
    @Override
    public boolean hasNext() {
        // Reads list.count on every call rather than caching it.
        return this.index < list.count;
    }

    @Override
    public Edge next() {
        return list.get(index++);
    }

    @Override
    public void remove() {
        // Always throws a RuntimeException rather than removing anything.
        throw new RuntimeException(removeMessage);
    }

    private static char[] prepKey(String key) {
        char[] chars = key.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x26;
        return chars;
    }

    // Decodes an encoded string constant.
    private static String decodeString(int defaultKey, char[] chars) {
        // Each char is XORed with defaultKey combined with one of seven constants picked by
        // position modulo 7, overwriting the array in place before the result is interned.
        for (int i = 0; i != chars.length;) {
            char c = chars[i];
            int m = defaultKey;
            switch (i++ % 7) {
                case 0 : m ^= 96; break;
                case 1 : m ^= 44; break;
                case 2 : m ^= 122; break;
                case 3 : m ^= 52; break;
                case 4 : m ^= 105; break;
                case 5 : m ^= 48; break;
                default : m ^= 38;
            }
            c ^= m;
            chars[i - 1] = c;
        }
        return new String(chars).intern();
    }
}
