/*
 * Paints a window of the current document's items, one per row, starting at the index given by the
 * scroll bar. Highlighted items get a filled background. The fixed 10-pixel height hints leave the
 * real height to the layout. maxTextWidth measures item labels with the panel font so callers can
 * size a column.
 */
package seq;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JScrollBar;

public class ScrollListPanel extends ItemPainter {
	private JScrollBar scrollBar;

	public ScrollListPanel(JScrollBar scrollBar, Selection model) {
		super(model);
		this.scrollBar = scrollBar;
	}

	public Dimension getMinimumSize() {
		Dimension minSize = new Dimension();
		minSize.width = 1;
		minSize.height = 10;
		return minSize;
	}

	public Dimension getPreferredSize() {
		Dimension prefSize = new Dimension();
		prefSize.width = getParent().getWidth();
		prefSize.height = 10;
		return prefSize;
	}

	void paintRows(Document2 trial, int rowHeight, Graphics g) {
		boolean batch = Selection.isBatchMode();
		Item[] items = trial.getItems();
		boolean myBatch = batch;
		// Rounds up so a partly visible bottom row is still painted. Height 50 at rowHeight 12
		// gives 5 rows.
		int totalRows = getSize().height / rowHeight;

		if ((getSize().height % rowHeight) != 0) {
			totalRows ++;
		}

	DoneRowPaint:
		for (int i=0; i < totalRows && i < items.length; i++) {
			// Example: with scroll value 3, row 0 shows items[3]. Outside batch mode the loop ends
			// once this index passes the last item.
			int index = i + scrollBar.getValue();

			if (index >= items.length && !myBatch) {
				break DoneRowPaint;
			}

			int yTwo = rowHeight * (i + 1);
			Item field_details = items[index];

			if (model.getHighlights().contains(field_details)) {
				g.setColor(ThemeSettings.highlightColor2);
				// The fill is inset by one pixel on each side and at the top, which keeps the
				// frame intact.
				g.fillRect(1, (i * rowHeight) + 1,
					getSize().width - 2, rowHeight - 1);
			}

			g.setColor(itemColor(field_details));

			String fn_label = getLabel(field_details);

			FontManager.applyTextAntialias((Graphics2D) g);
			// The baseline sits 3 pixels above the row's bottom edge.
			g.drawString(fn_label, 2, yTwo - 3);

			// In batch mode only the first visible row is painted.
			if (myBatch) {
				break DoneRowPaint;
			}
		}
	}

	public int maxTextWidth() {
		boolean myBatch = Selection.isCompact();
		int maxWidth = 0;
		Document2 trial = model.getCurrent();

		if (trial != null) {
			Item[] items = trial.getItems();
			FontMetrics metrics = getFontMetrics(getFont());
			boolean myBatch2 = myBatch;

		DoneMetrics:
			for (int i=0; i < items.length; i++) {
				String labelCopy = getLabel(items[i]);
				maxWidth = Math.max(metrics.stringWidth(labelCopy),
					maxWidth);
				// Outside compact mode the loop stops after the first item, so only that label is
				// measured. An empty item array gives 0.
				if (!myBatch2) {
					break DoneMetrics;
				}
			}
		}

		return maxWidth;
	}
}
