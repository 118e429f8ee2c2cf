/*
 * Maps keys for a sequence scroll panel onto a text-like Item. Up and down reuse the inherited
 * left and right moves. Page up and page down jump to the panel's start or end offset.
 * scrollToPage turns that offset into an index and either moves the caret there or, with Shift
 * held, extends the selection relative to the current range and anchor.
 */
package seq;

/**
 * Handles paging keys for a sequence scroll panel.
 */
public class PageScroller extends EditKeyHandler {

    /**
     * Create a scroller. Page up and page down move to the start and end
     * offsets of the {@link TracePanel}; the {@link Item} is used
     * to find the index for that location and to adjust the selection.
     */
    public PageScroller(TracePanel scrollPanel, Item item) {
        this.scrollPanel = scrollPanel;
        this.target = item;
    }

    @Override
    protected void moveUp(boolean shiftDown) {
        moveLeft(shiftDown);
    }

    @Override
    protected void moveDown(boolean shiftDown) {
        moveRight(shiftDown);
    }

    @Override
    protected void pageUp(boolean shiftDown) {
        scrollToPage(scrollPanel.getStartOffset(), shiftDown);
    }

    @Override
    protected void pageDown(boolean shiftDown) {
        scrollToPage(scrollPanel.getEndOffset(), shiftDown);
    }

    /**
     * The offset is raised to at least 1. If indexAt gives a negative index, index 0 is used.
     */
    private void scrollToPage(int loc, boolean shiftDown) {
        boolean dbg = AbstractMouseHandler.isUnsuppressed();
        if (loc <= 0)
            loc = 1;
        int r;
        if ((r = target.indexAt(loc)) < 0)
            r = 0;
        int start = r, end = r, curr = r;
        // Example: with a selection of 5..10 and anchor 5, r = 2 gives 2..10 with the caret at 2,
        // and r = 15 gives 5..15 with the caret at 15.
        if (shiftDown) {
            int regStart = target.getSelectionStart();
            int regEnd = target.getSelectionEnd();
            int anchor = target.getAnchor();
            extend: {
                if (r < regStart) {
                    start = r;
                    end = regEnd;
                    curr = start;
                    if (!dbg)
                        break extend;
                }
                if (r > regEnd) {
                    start = regStart;
                    end = r;
                    curr = end;
                    if (!dbg)
                        break extend;
                }
                // Inside the current range, the side is chosen by the anchor. For r = 7 with
                // anchor 5, the range becomes 7..10 when the flag is off.
                if (r < anchor) {
                    start = regStart;
                    end = r;
                    curr = r;
                }
                else {
                    start = r;
                    end = regEnd;
                    curr = r;
                    if (dbg) {
                        start = regStart;
                        end = r;
                        curr = r;
                    }
                }
            }
            // If the new caret position equals the anchor, the selection is left untouched.
            if (curr == anchor)
                return;
        }
        // The selection is cleared before the caret is placed. The caret is set again after
        // select, so it ends at curr whatever select did to it.
        target.clearSelection();
        target.setCaret(curr);
        target.select(start, end);
        target.setCaret(curr);
    }

    private TracePanel scrollPanel;
}
