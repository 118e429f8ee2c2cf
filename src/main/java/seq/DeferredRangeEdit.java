/*
 * Range edit whose redo hands EditOps.buildCompoundEdit the Item, the selected index captured at
 * construction and the shiftView flag, so later selection changes do not alter redo. Undo comes
 * from RangeEdit.
 */
package seq;

import javax.swing.undo.CannotRedoException;

public class DeferredRangeEdit extends RangeEdit {
    private boolean shiftView;
    private int savedY;

    public DeferredRangeEdit(Item target, int start, int end, boolean shiftView) {
        super(target, start, end);
        savedY = target.getSelectedIndex();
        this.shiftView = shiftView;
    }

    @Override
    public void redo() throws CannotRedoException {
        EditOps.buildCompoundEdit(super.getTarget(),
                savedY,
                shiftView);
    }
}
