package seq;

/**
 * Rewrites the chosen documents with the edits that their features hold,
 * from the start of each document, as one undoable edit.
 */
public class StartOfDocAction extends BatchItemAction {

    private static final StartOfDocAction instance = new StartOfDocAction();

    private StartOfDocAction() {
        super(ActionType.START_BOUNDS);
        setEnabled(true);
    }

    public static StartOfDocAction getInstance() {
        return instance;
    }

    @Override
    protected void process(ItemList items, TextRewriter rw) {
        rw.setUseLimits(false);
        for (int i = 0; i < items.size(); ++i) {
            int changed = rw.rewriteWithEdits(items.get(i));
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
