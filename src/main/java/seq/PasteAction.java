package seq;

/**
 * Applies the corrections that the rewriter finds to the chosen documents,
 * as one undoable edit.
 */
public class PasteAction extends BatchItemAction {

    private static final PasteAction instance = new PasteAction();

    private PasteAction() {
        super(ActionType.REPLACE);
        setEnabled(true);
    }

    public static PasteAction getInstance() {
        return instance;
    }

    @Override
    protected void process(ItemList items, TextRewriter rw) {
        rw.setUseLimits(true);
        for (int i = 0; i < items.size(); ++i) {
            Item item = items.get(i);
            if (!(item instanceof Document2)) {
                continue;
            }
            int changed = rw.applyCorrections((Document2) item);
            if (changed > 0) {
                setProcessed(getProcessed() + 1);
                setMatched(getMatched() + changed);
            }
        }
    }

    @Override
    protected String getLabel() {
        return getTitle();
    }
}
