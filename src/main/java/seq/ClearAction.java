/*
 * Singleton batch action that calls replaceLetters on each item with rewriter limits off and the
 * target narrowed to a selection. It counts changed items and changes through the inherited
 * setters. The label is built at class load by decodeLabel, which XORs each char with the key and
 * a seven-entry table by position; before that, toLabelChars applies an extra XOR to a one-char
 * input.
 */
package seq;

public class ClearAction extends BatchItemAction {

    private static ClearAction instance;
    static private final java.lang.String label = decodeLabel(105, toLabelChars(""));
    private ClearAction() {
        super(ActionType.CLEAR);
    }

    @Override
    protected void process(ItemList items, TextRewriter rw) {
        rw.setUseLimits(false);
        int count = items.size();
        ListenerHub[] filters = getFilters();

        for (int i = 0; i < count; ++i) {
            int changed = rw.replaceLetters(
                    items.get(i));
            if (changed > 0) {
                setProcessed(getProcessed() + 1);
                setMatched(getMatched() + changed);
            }
            // Once a filter array is set, only the first item is rewritten.
            if (filters != null)
                break;
        }
    }

    @Override
    protected boolean usesSelection() {
        return true;
    }

    static public ClearAction getInstance() {
        return instance;
    }

    @Override
    protected java.lang.String getLabel() {
        return label;
    }

    static {
        // Runs after label is assigned, because static initializers run in textual order.
        instance = new ClearAction();
    }

    private static char[] toLabelChars(java.lang.String s) {
        char[] buf = s.toCharArray();
        if (buf.length == 1) buf[0] ^= (char)97;
        return buf;
    }

    private static java.lang.String decodeLabel(int key, char[] buf) {
        int i = 0;
        int len = buf.length;
        while (len > i) {
            buf[i] ^= key ^ switch (i % 7) {
                case 0 -> 'x';
                case 1 -> 'w';
                case 2 -> 's';
                case 3 -> 'R';
                case 4 -> '3';
                case 5 -> 'M';
                default -> 'a';
            };
            ++i;
        }
        return new java.lang.String(buf).intern();
    }
}
