/*
 * Book that is also its own Printable. print looks up the Printable appended for the requested
 * page, lets it draw, and returns its page-exists status.
 */
package seq;

import java.awt.Graphics;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

class PagePrinter2 extends Book implements Printable {
    final PlaybackController owner;

    private PagePrinter2(PlaybackController playbackController) {
        this.owner = playbackController;
    }

    @Override
    public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
        // Book.getPrintable throws IndexOutOfBoundsException for an index outside the appended
        // pages.
        return super.getPrintable(pageIndex).print(g, pf, pageIndex);
    }

    // access constructor used by the owner
    PagePrinter2(PlaybackController owner, RefreshTask2 task) {
        this(owner);
    }
}
