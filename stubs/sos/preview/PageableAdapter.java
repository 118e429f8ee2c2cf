/*
 * Stand-in for the print-preview library's PageableAdapter (no registry serves that library):
 * presents one Printable as a Pageable of a fixed page count in one page format.
 */
package sos.preview;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

public class PageableAdapter implements Pageable
{
    private static volatile boolean previewing;

    private Printable printable;
    private final PageFormat pageFormat;
    private final int pages;

    public PageableAdapter(Printable printable, PageFormat pageFormat, int pages)
    {
        this.printable = printable;
        this.pageFormat = pageFormat;
        this.pages = pages;
    }

    /** Tells painters whether pages are drawn for the preview (true) or for the printer (false). */
    public static void updatePreviewState(boolean preview)
    {
        previewing = preview;
    }

    public static boolean isPreviewing()
    {
        return previewing;
    }

    public int getNumberOfPages()
    {
        return pages;
    }

    public PageFormat getPageFormat(int pageIndex)
    {
        check(pageIndex);
        return pageFormat;
    }

    public Printable getPrintable(int pageIndex)
    {
        check(pageIndex);
        return printable;
    }

    /** Drops the printable so that what it holds can be collected. */
    public void cleanup()
    {
        printable = null;
    }

    private void check(int pageIndex)
    {
        if (pageIndex < 0 || pageIndex >= pages)
            throw new IndexOutOfBoundsException("page " + pageIndex + " of " + pages);
    }
}
