/*
 * One-shot 20 ms timer that brings a ColumnTable's selection into view when it fires.
 * actionPerformed takes the cells at the first and last selected row and column. If their bounding
 * union shows no area in the viewport, it asks computeScrollRect for a target and scrolls to it.
 * Each visibility test reads the current viewport rectangle anew.
 */
package seq;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

class ScrollToSelectionTimer extends Timer implements ActionListener {
    final ColumnTable table;

    ScrollToSelectionTimer(ColumnTable t) {
        super(20, null);
        table = t;
        addActionListener(this);
        setRepeats(false);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        int[] rows = table.getSelectedRows();
        int[] cols = table.getSelectedColumns();

        // An empty selection in either direction leaves nothing to scroll to.
        if (rows == null || cols == null || rows.length < 1 || cols.length < 1) {
            return;
        }

        Rectangle topCell = table.getCellRect(rows[0], cols[0], false);
        Rectangle bottomCell = table.getCellRect(
                rows[rows.length - 1],
                cols[cols.length - 1],
                false);

        // Any overlap counts as visible. For example, a top cell at y 0 to 20 and a bottom cell at
        // y 400 to 420, with the view at y 100 to 300, give a union of 0 to 420 that overlaps, so
        // no scroll happens.
        if (!isUnionVisible(topCell, bottomCell)) {
            Rectangle viewRect = table.scrollPane.getViewport().getViewRect();
            Rectangle target = computeScrollRect(rows, topCell, bottomCell, cols[0], viewRect);
            table.scrollRectToVisible(target);
        }
    }

    // Picks the row band to scroll to, stretched horizontally over the whole selection.
    private Rectangle computeScrollRect(int[] rows, Rectangle topCell, Rectangle bottomCell, int colIndex,
            Rectangle viewRect) {
        // When getFlags returns non-null, none of the visible-end checks return. The loop then
        // returns the cell of the first selected row in colIndex, unstretched.
        int[] flags = ColumnTable.getFlags();
        // These bands use the viewport's x and width, so they test only whether a row is in
        // vertical range, whatever its column position.
        Rectangle topInView = new Rectangle(viewRect.x, topCell.y, viewRect.width, topCell.height);
        Rectangle bottomInView = new Rectangle(viewRect.x, bottomCell.y, viewRect.width, bottomCell.height);
        Rectangle result = new Rectangle(topCell);
        if (isVisible(topInView)) {
            result = new Rectangle(topCell);
            if (flags == null) {
                result.x = topCell.x;
                // Stretches from the top cell's left edge to the bottom cell's right edge, e.g.
                // top x 50 and bottom x 200 with width 80 give width 230.
                result.width = bottomCell.x + bottomCell.width - topCell.x;
                return result;
            }
        }
        if (isVisible(bottomInView)) {
            result = new Rectangle(bottomCell);
            if (flags == null) {
                result.x = topCell.x;
                result.width = bottomCell.x + bottomCell.width - topCell.x;
                return result;
            }
        }

        // With neither end row in view, the loop stops at the first selected row whose cell starts
        // at or below the viewport's top. If no row does, it keeps the last row's cell.
        for (int rowIndex : rows) {
            result = table.getCellRect(rowIndex, colIndex, false);
            if (flags != null) {
                return result;
            }
            if (result.y >= viewRect.y) {
                break;
            }
        }
        result.x = topCell.x;
        result.width = bottomCell.x + bottomCell.width - topCell.x;
        return result;
    }

    private boolean isUnionVisible(Rectangle first, Rectangle second) {
        Rectangle union = new Rectangle(first.x, first.y, first.width, first.height);
        SwingUtilities.computeUnion(second.x, second.y, second.width, second.height, union);
        return isVisible(union);
    }

    private boolean isVisible(Rectangle r) {
        Rectangle viewRect = table.scrollPane.getViewport().getViewRect();
        // An overlap of zero width or height counts as not visible, so a rectangle that only
        // touches the viewport edge is treated as hidden.
        Rectangle intersected = SwingUtilities.computeIntersection(r.x, r.y, r.width, r.height, viewRect);
        return intersected.width > 0 && intersected.height > 0;
    }
}
