/*
 * Singleton batch action that calls applyScaled on each item with a ratio taken from the
 * scale-percent preference. Limits are off and the target is narrowed to a selection. Changed
 * items and change totals go into the inherited counters, and the label is built at class load by
 * the per-class XOR routine.
 */
package seq;

public class TrimAction extends BatchItemAction {

    private static TrimAction instance;
    static private final java.lang.String label = decodeLabel(57, toLabelChars(""));
    private TrimAction() {
        super(ActionType.TRIM);
    }

    @Override
    protected void process(ItemList items, TextRewriter rw) {
        rw.setUseLimits(false);
        ListenerHub[] filters = getFilters();
        int count = items.size();
        // Converts the percentage to a factor once per run; 150 becomes 1.5 and 0 becomes 0.
        float ratio = (float) (App.getPreferences().getScalePercent() / 100.0);

        for (int i = 0; i < count; ++i) {
            int changed = rw.applyScaled(items.get(i),
                                         ratio);
            if (changed > 0) {
                setProcessed(getProcessed() + 1);
                setMatched(getMatched() + changed);
            }
            // With a filter array set, only the first item is scaled.
            if (filters != null)
                break;
        }
    }

    @Override
    protected boolean usesSelection() {
        // Makes resolveTarget narrow the list with toSelection.
        return true;
    }

    static public TrimAction getInstance() {
        return instance;
    }

    @Override
    protected java.lang.String getLabel() {
        return label;
    }

    static {
        // Runs after label is assigned.
        instance = new TrimAction();
    }

    private static char[] toLabelChars(java.lang.String s) {
        char[] buf = s.toCharArray();
        if (buf.length == 1) buf[0] ^= (char)8;
        return buf;
    }

    private static java.lang.String decodeLabel(int key, char[] buf) {
        int i = 0;
        int len = buf.length;
        while (len > i) {
            buf[i] ^= key ^ switch (i % 7) {
                case 0 -> '\u0046';
                case 1 -> 'v';
                case 2 -> '`';
                case 3 -> '5';
                case 4 -> '\u0016';
                case 5 -> '/';
                default -> '\b';
            };
            ++i;
        }
        return new java.lang.String(buf).intern();
    }
}
