/*
 * Prints the selected item's block view across pages, counting and painting blocks through the
 * owner's navigator at its current scale. The constructor floors the imageable size and asks the
 * navigator for the page count that the header shows. Each page is clipped, gets a header with the
 * item's text, length and attributes, and has its blocks painted below the header.
 */
package seq;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;

class ScaledPagePrintable extends PrintJob {
	private int pageCount;
	private int printableWidth;
	private int printableHeight;
	final PageViewPanel owner;

	protected ScaledPagePrintable(PageViewPanel owner, PageFormat pf,
			String chapter) {
		this.owner = owner;
		super.init(pf, chapter);

		// The size taken here also sets every page's clip, so a later page format changes
		// countPages but not the clip.
		printableWidth = (int) Math.floor(pf.getImageableWidth());
		printableHeight = (int) Math.floor(pf.getImageableHeight());

		pageCount = owner.navigator.computeVisibleBlocks(printableWidth,
				printableHeight);
	}

	@Override
	protected int countPages(PageFormat pf) {
		int width = (int) Math.floor(pf.getImageableWidth());
		int height = (int) Math.floor(pf.getImageableHeight());

		return owner.navigator.computeVisibleBlocks(width, height);
	}

	@Override
	protected void paintPage(Graphics g, PageFormat pf, int marker) {
		Graphics2D g2D = (Graphics2D) g;

		g2D.setClip(0, 0, printableWidth, printableHeight);

		Item selection = owner.getSelectedItem();
		int left = 10;
		int maxDots = -1;
		int actualDots = -1;
		// These stay -1 when the selection has no attributes and are passed to the header as they
		// are.
		int molWeight = -1;

		if (selection.hasAttributes()) {
			maxDots = selection.getAttribute(20);
			actualDots = selection.getAttribute(30);
			molWeight = selection.getAttribute(40);
		}

		// The header width leaves a 10-unit margin per side, so an imageable width of 500 gives
		// 480.
		int topOffset = PagePrinter3.drawHeader(g2D, marker, printableWidth
				- (left * 2), selection.getText(), pageCount, false, 0, left,
				selection.getLength(), maxDots, actualDots, molWeight);

		// Shifting by the header height puts the blocks below it. Scaling comes after the shift,
		// so the offset is not scaled.
		g2D.translate(0, topOffset);

		double scale = owner.navigator.getScale();

		g2D.scale(scale, scale);
		owner.navigator.paintBlocks(g2D, marker);
		g2D.dispose();
	}
}
