package seq;

import java.awt.event.ActionEvent;

/**
 * Moves a block of columns of a track by a number of positions, forward (to
 * higher columns) or backward; what the block passes over goes to the other
 * side of it. The subclasses fix the direction.
 */
public abstract class EditAction extends BaseCommand {

    /** Moves to higher columns when set. */
    protected boolean forward;
    private int amount = 1;

    public EditAction(String key) {
        super(key);
        setEnabled(true);
    }

    /** The forward instance, as the menu shows it. */
    public static EditAction getInstance() {
        return TrueFlagSetting.getInstance();
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }

    /** Moves the selected columns of the current track. */
    @Override
    public void actionPerformed(ActionEvent e) {
        beforeAction();
        try {
            Item item = App.getDocumentSet().getCurrentItem();
            if (item == null) {
                return;
            }
            int start = item.getSelectionStart();
            int length = item.getSelectionEnd() - start + 1;
            if (start < 0 || length < 1) {
                return;
            }
            int end = applyToNode(item, forward, start, length, null);
            if (end != start && item instanceof Document2) {
                AppRuntime.addEdit(new RangeStyleEdit((Document2) item, !forward, start, end, length, false));
            }
        }
        catch (Throwable t) {
            App.handleError(t);
        }
    }

    /**
     * Moves length columns from index by the amount in the direction given;
     * returns the new first column of the block.
     */
    public int applyToNode(Item node, boolean toHigher, int index, int length, Object unused) {
        int size = node.getSize();
        int step = toHigher ? amount : -amount;
        int target = Math.max(0, Math.min(size - length, index + step));
        if (length < 1 || target == index) {
            return index;
        }
        int from = Math.min(index, target);
        int to = Math.max(index, target) + length;
        char[] span = new char[to - from];
        for (int i = 0; i < span.length; i++) {
            span[i] = node.charAt(from + i);
        }
        // rotate the span so that the block lands at target
        int shift = target - index;
        node.beginUpdate();
        try {
            for (int i = 0; i < span.length; i++) {
                int dest = Math.floorMod(i + shift, span.length);
                node.setChar(from + dest, span[i]);
            }
            node.shiftRange(target, target + length - 1);
        }
        finally {
            node.endUpdate();
        }
        return target;
    }

    /** Moves the block of a document (an undo or redo of a recorded move). */
    public void applyEdit(Document2 doc, Object unused, int start, int length, boolean reverse, boolean clipped, int end) {
        int saved = amount;
        try {
            amount = Math.abs(end - start);
            applyToNode(doc, end > start, start, length, null);
        }
        finally {
            amount = saved;
        }
    }
}
