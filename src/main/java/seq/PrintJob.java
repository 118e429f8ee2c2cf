package seq;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
 * Base of the project's printables: counts its pages for a page format and paints one page at a time,
 * with the origin moved to the page's imageable area.
 */
abstract class PrintJob implements Printable {
	PageFormat pageFormat;
	String title;

	/** Keeps the page format and title the pages are made for. */
	protected void init(PageFormat pf, String title) {
		this.pageFormat = pf;
		this.title = title;
	}

	protected abstract int countPages(PageFormat pf);

	protected abstract void paintPage(Graphics g, PageFormat pf, int page);

	public int print(Graphics g, PageFormat pf, int page) {
		if (page < 0 || page >= countPages(pf)) {
			return NO_SUCH_PAGE;
		}
		Graphics pageGraphics = g.create();
		try {
			pageGraphics.translate((int) pf.getImageableX(), (int) pf.getImageableY());
			paintPage(pageGraphics, pf, page);
		} finally {
			pageGraphics.dispose();
		}
		return PAGE_EXISTS;
	}
}
