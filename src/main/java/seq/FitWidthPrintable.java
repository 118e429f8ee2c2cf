/*
 * Prints the selected item's chart on one page, scaled to the page's imageable width. paintPage
 * draws a header, then briefly resizes the owner's title bar to the page width, painting it below
 * the header. Afterwards it restores the old size and geometry.
 */
package seq;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;

class FitWidthPrintable extends PrintJob {
	private Dimension originalSize;
	final PageMapPanel owner;

	public FitWidthPrintable(PageMapPanel owner, Dimension dim) {
		this.owner = owner;
		originalSize = dim;
	}

	@Override
	protected int countPages(PageFormat pf) {
		return 1;
	}

	@Override
	public void paintPage(Graphics g, PageFormat pf, int page) {
		if (page == 0) {
			Graphics2D g2D = (Graphics2D) g;

			double pw = pf.getImageableWidth();
			int topOffset = PagePrinter3.drawHeader(g2D, page, (int) pw, owner
					.getSelectedItem().getText(), 1, false);

			int newWidth = (int) pw;
			// The height keeps the stored aspect ratio. For example, an 800x400 original on a
			// 600-wide page gives 400*600/800 = 300, with integer division truncating.
			int newHeight = (originalSize.height * newWidth)
					/ originalSize.width;

			Dimension newSize = new Dimension(newWidth, newHeight);
			Dimension old = owner.titleBar.getSize();

			owner.titleBar.setSize(newSize);
			owner.updateGeometry();

			g2D.translate(0, topOffset);
			g2D.clipRect(0, 0, newWidth, newHeight);
			owner.titleBar.paintChart(g2D);
			g2D.dispose();

			// Restoring the saved size and recomputing the geometry leaves the on-screen panel as
			// it was before printing.
			owner.titleBar.setSize(old);
			owner.updateGeometry();
		}
	}
}
