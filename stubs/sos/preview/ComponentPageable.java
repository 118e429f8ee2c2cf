/*
 * Stand-in for the print-preview library's ComponentPageable (no registry serves that library):
 * prints a Swing component over as many pages as its size needs, optionally scaled to fit the
 * page's width or height, with a title line above each page.
 */
package sos.preview;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

public class ComponentPageable implements Pageable, Printable
{
    private static final int TITLE_HEIGHT = 14;

    private final Component component;
    private final PageFormat pageFormat;
    private final String title;
    private boolean fitWidth;
    private boolean fitHeight;

    public ComponentPageable(Component component, PageFormat pageFormat, String title)
    {
        this.component = component;
        this.pageFormat = pageFormat;
        this.title = title;
    }

    public void fitWidth(boolean fit)
    {
        fitWidth = fit;
    }

    public void fitHeight(boolean fit)
    {
        fitHeight = fit;
    }

    private double scale()
    {
        Dimension size = size();
        double scale = 1.0;
        if (fitWidth && size.width > 0)
            scale = Math.min(scale, pageFormat.getImageableWidth() / size.width);
        if (fitHeight && size.height > 0)
            scale = Math.min(scale, bodyHeight() / size.height);
        return scale;
    }

    private Dimension size()
    {
        Dimension size = component.getSize();
        if (size.width <= 0 || size.height <= 0)
            size = component.getPreferredSize();
        return size;
    }

    private double bodyHeight()
    {
        return pageFormat.getImageableHeight() - (title == null || title.isEmpty() ? 0 : TITLE_HEIGHT);
    }

    public int getNumberOfPages()
    {
        double scale = scale();
        Dimension size = size();
        int across = Math.max(1, (int) Math.ceil(size.width * scale / pageFormat.getImageableWidth()));
        int down = Math.max(1, (int) Math.ceil(size.height * scale / bodyHeight()));
        return across * down;
    }

    public PageFormat getPageFormat(int pageIndex)
    {
        return pageFormat;
    }

    public Printable getPrintable(int pageIndex)
    {
        return this;
    }

    public int print(Graphics graphics, PageFormat format, int pageIndex)
    {
        int pages = getNumberOfPages();
        if (pageIndex < 0 || pageIndex >= pages)
            return NO_SUCH_PAGE;
        double scale = scale();
        Dimension size = size();
        int across = Math.max(1, (int) Math.ceil(size.width * scale / format.getImageableWidth()));
        int column = pageIndex % across;
        int row = pageIndex / across;
        Graphics2D g = (Graphics2D) graphics.create();
        try {
            g.translate(format.getImageableX(), format.getImageableY());
            double top = 0;
            if (title != null && !title.isEmpty()) {
                g.drawString(title, 0, TITLE_HEIGHT - 3);
                top = TITLE_HEIGHT;
            }
            g.clipRect(0, (int) top, (int) format.getImageableWidth(), (int) bodyHeight());
            g.translate(-column * format.getImageableWidth(), top - row * bodyHeight());
            g.scale(scale, scale);
            component.printAll(g);
        } finally {
            g.dispose();
        }
        return PAGE_EXISTS;
    }
}
