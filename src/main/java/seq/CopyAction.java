/*
 * Singleton batch action that calls replaceSoftC on each item with rewriter limits off and adds
 * changed items and changes to the counters. Unlike the selection-narrowing actions, it keeps the
 * full resolved list. The label is built at class load by XORing each char with the key and a
 * position-based seven-entry table.
 */
package seq;

public class CopyAction extends BatchItemAction {

    private static CopyAction instance;
    static private final java.lang.String label = decodeLabel(100, toLabelChars(""));
    private CopyAction() {
        super(ActionType.COPY);
    }

    @Override
    protected void process(ItemList items, TextRewriter rw) {
        rw.setUseLimits(false);
        ListenerHub[] filters = getFilters();
        // A modified document set turns off the rewriter's selection mode here, overriding the
        // value execute set from dryRun.
        if (App.getDocumentSet().isModified())
            rw.setUseSelection(false);
        int count = items.size();

        for (int i = 0; i < count; ++i) {
            int changed = rw.replaceSoftC(
                    items.get(i));
            if (changed > 0) {
                setProcessed(getProcessed() + 1);
                setMatched(getMatched() + changed);
            }
            // With a filter array set, only the first item is rewritten.
            if (filters != null)
                break;
        }
    }

    static public CopyAction getInstance() {
        return instance;
    }

    @Override
    public java.lang.String getLabel() {
        return label;
    }

    static {
        // Runs after label is assigned, so getLabel never returns null.
        instance = new CopyAction();
    }

    private static char[] toLabelChars(java.lang.String s) {
        char[] buf = s.toCharArray();
        if (buf.length == 1) buf[0] ^= (char)72;
        return buf;
    }

    private static java.lang.String decodeLabel(int key, char[] buf) {
        int i = 0;
        int len = buf.length;
        while (len > i) {
            buf[i] ^= key ^ switch (i % 7) {
                case 0 -> 'C';
                case 1 -> 'b';
                case 2 -> 'l';
                case 3 -> '=';
                case 4 -> '{';
                case 5 -> 'c';
                default -> 'H';
            };
            ++i;
        }
        return new java.lang.String(buf).intern();
    }
}
