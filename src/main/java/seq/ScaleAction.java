/*
 * Singleton batch action that calls replaceNasals on each item with limits off. It passes a
 * replacement code read once from preferences before the loop, so every item gets the same code.
 * Changed items and change totals go into the inherited counters, and the label is produced at
 * class load by the per-class XOR routine.
 */
package seq;

public class ScaleAction extends BatchItemAction {

    private static ScaleAction instance;
    static private final java.lang.String label = decodeLabel(41, toLabelChars(""));
    private ScaleAction() {
        super(ActionType.SCALE);
    }

    @Override
    protected void process(ItemList items, TextRewriter rw) {
        rw.setUseLimits(false);
        ListenerHub[] filters = getFilters();
        // Read once, so a preference change during the loop does not affect this run.
        int code = App.getPreferences().getReplacementCode();
        int count = items.size();

        for (int i = 0; i < count; ++i) {
            int changed = rw.replaceNasals(
                    items.get(i), code);
            if (changed > 0) {
                setProcessed(getProcessed() + 1);
                setMatched(getMatched() + changed);
            }
            // With a filter array set, only the first item is rewritten.
            if (filters != null)
                break;
        }
    }

    static public ScaleAction getInstance() {
        return instance;
    }

    @Override
    protected java.lang.String getLabel() {
        return label;
    }

    static {
        // Runs after label is assigned.
        instance = new ScaleAction();
    }

    private static char[] toLabelChars(java.lang.String s) {
        char[] buf = s.toCharArray();
        if (buf.length == 1) buf[0] ^= (char)88;
        return buf;
    }

    private static java.lang.String decodeLabel(int key, char[] buf) {
        int i = 0;
        int len = buf.length;
        while (len > i) {
            buf[i] ^= key ^ switch (i % 7) {
                case 0 -> '\031';
                case 1 -> 'W';
                case 2 -> 'a';
                case 3 -> 'n';
                case 4 -> 'y';
                case 5 -> ')';
                default -> 'X';
            };
            ++i;
        }
        return new java.lang.String(buf).intern();
    }
}
