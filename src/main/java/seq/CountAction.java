/*
 * Batch action, held as one shared instance, that runs the items of a list through
 * TextRewriter.rewriteWithEdits and tallies the results. process turns off the rewriter's limits
 * and then updates the processed and matched counters inherited from BatchAction2. getLabel
 * returns a string that decode builds once, when the class loads.
 */
package seq;

/**
 * Batch action that rewrites each document of the list with edits.
 */
public class CountAction extends BatchAction2 {
    /**
     * The singleton instance of the action.
     */
    private static CountAction instance;
    /**
     * Built when the class loads by passing toChars output through decode; the result is interned.
     */
    private static final String label = decode(89, toChars(""));

    static {
        instance = new CountAction();
    }

    @Override
    protected void process(ItemList items, TextRewriter rewriter) {
        rewriter.setUseLimits(false);
        ListenerHub[] listeners = BatchAction2.getFilters();
        int count = items.size();
        int index = 0;
        int matchCount;
        while (index < count) {
            matchCount = rewriter.rewriteWithEdits(items.get(index));
            // Items with zero matches change neither counter; for example, matches of 3, 0 and 2
            // give processed 2 and matched 5.
            if (matchCount > 0) {
                this.setProcessed(this.getProcessed() + 1);
                this.setMatched(this.getMatched() + matchCount);
            }
            index++;
            // When BatchAction2.getFilters returned a non-null array, the loop ends after the
            // first item.
            if (listeners != null)
                break;
        }
    }

    public static CountAction getInstance() {
        return instance;
    }

    @Override
    protected String getLabel() {
        return CountAction.label;
    }

    private CountAction() {
        super(ActionType.ac);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-char string gets this extra XOR; empty and longer strings pass through
        // unchanged.
        if (chars.length == 1) {
            chars[0] ^= 0x69;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 91;
                    break;
                case 2:
                    mask = 40;
                    break;
                case 3:
                    mask = 10;
                    break;
                case 4:
                    mask = 98;
                    break;
                case 5:
                    mask = 109;
                    break;
                default:
                    mask = 105;
                    break;
            }
            // The mask repeats every seven chars; with key 89 the char at index 0 is XORed with 89
            // ^ 91 = 2.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
