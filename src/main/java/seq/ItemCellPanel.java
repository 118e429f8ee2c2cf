/*
 * Sizes itself to one row of base height and paints the label of the folder item that matches the
 * selection's current document. It fills the row with the highlight or row colour first, then
 * draws the label text in the item's colour. ItemPainter.paintComponent calls paintRows only when
 * a current document exists. maxTextWidth measures that same label with the panel font.
 */
package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class ItemCellPanel extends ItemPainter {
	
	public ItemCellPanel(Selection model2) {
		super(model2);
	}

	public Dimension getMinimumSize() {
		Dimension g_dim = new Dimension();
		g_dim.width = 1;
		// measureBase supplies the row height, so both the minimum and the preferred height are
		// exactly one row.
		g_dim.height = measureBase();
		return g_dim;
	}

	public Dimension getPreferredSize() {
		Dimension s_dim = new Dimension();
		s_dim.width = getParent().getWidth();
		s_dim.height = measureBase();
		return s_dim;
	}

	void paintRows(Document2 trial, int rowHeight, Graphics g) {
		boolean batch = Selection.isBatchMode();
		FolderStore folder = App.getSession();
		Item handle = folder.findItemInFolder(trial);

		Color c;
		// In batch mode a highlighted row still falls back to the plain row colour, so
		// highlighting shows only outside batch mode.
		if (model.getHighlights().contains(handle)) {
			c = ThemeSettings.highlightColor2;
			if (batch) {
				c = App.getTheme().getRowColor();
			}
		} else {
			c = App.getTheme().getRowColor();
		}

		g.setColor(c);

		// The fill starts at 1 and spans width minus 2, so it leaves the one-pixel frame that
		// paintComponent draws afterwards.
		g.fillRect(1, 1, getSize().width - 2, rowHeight - 1);
		g.setColor(itemColor(handle));

		String fn_label = getLabel(handle);

		FontManager.applyTextAntialias((Graphics2D) g);
		g.drawString(fn_label, 2, rowHeight - 3);
	}

	public int maxTextWidth() {
		int maxWidth = 0;
		Document2 subTrial = model.getCurrent();
		FolderStore folder = App.getSession();

		// Stays 0 when there is no current document or the folder has no matching item.
		if (subTrial != null) {
			Item item = folder.findItemInFolder(subTrial);

			if (item != null) {
				FontMetrics metrics = getFontMetrics(getFont());
				String labelCopy = getLabel(item);
				maxWidth = Math.max(metrics.stringWidth(labelCopy), maxWidth);
			}
		}

		return maxWidth;
	}
}
