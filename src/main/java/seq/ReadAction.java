/*
 * Singleton batch action that calls applyAll on each item with rewriter limits switched on, and
 * switches them off again after a full loop. It adds changed items and changes to the shared
 * counters. The label comes from the same per-class XOR routine run at class load.
 */
package seq;

public class ReadAction extends BatchItemAction {

    private static ReadAction instance;
    static private final java.lang.String label = decodeLabel(127, toLabelChars(""));
    private ReadAction() {
        super(ActionType.READ);
    }

    @Override
    protected void process(ItemList items, TextRewriter rw) {
        rw.setUseLimits(true);
        int count = items.size();
        ListenerHub[] filters = getFilters();

        for (int i = 0; i < count; ++i) {
            int changed = rw.applyAll(
                    items.get(i));
            // With a filter array set, the method returns after the first call, before counting,
            // so the counters stay at zero and limits stay on.
            if (filters != null)
                return;
            if (changed > 0) {
                setProcessed(getProcessed() + 1);
                setMatched(getMatched() + changed);
            }
            if (filters != null)
                break;
        }
        // Restores limits so a later action sharing this rewriter starts with them off.
        rw.setUseLimits(false);
    }

    static public ReadAction getInstance() {
        return instance;
    }

    @Override
    protected java.lang.String getLabel() {
        return label;
    }

    static {
        // Runs after label is assigned.
        instance = new ReadAction();
    }

    private static char[] toLabelChars(java.lang.String s) {
        char[] buf = s.toCharArray();
        if (buf.length == 1) buf[0] ^= (char)30;
        return buf;
    }

    private static java.lang.String decodeLabel(int key, char[] buf) {
        int i = 0;
        int len = buf.length;
        while (len > i) {
            buf[i] ^= key ^ switch (i % 7) {
                case 0 -> '4';
                case 1 -> 'Z';
                case 2 -> '|';
                case 3 -> 'l';
                case 4 -> 'J';
                case 5 -> '\016';
                default -> '\036';
            };
            ++i;
        }
        return new java.lang.String(buf).intern();
    }
}
