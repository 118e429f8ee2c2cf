/*
 * Stand-in for the print-preview library's JPrintPreviewPane (no registry serves that library):
 * draws the pages of a Pageable one below the other, at the zoom that is set.
 */
package sos.preview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterException;
import javax.swing.JComponent;

public class JPrintPreviewPane extends JComponent
{
    private static final int GAP = 10;

    private Pageable pageable;
    private ZoomLayout zoom = new ZoomLayout(1.0, ZoomLayout.FIXED);

    public JPrintPreviewPane(Pageable pageable)
    {
        this.pageable = pageable;
        setBackground(Color.GRAY);
        setOpaque(true);
    }

    public Pageable getPageable()
    {
        return pageable;
    }

    /** Shows other pages, e.g. those made again for a new page format. */
    public void setPageable(Pageable pageable)
    {
        this.pageable = pageable;
        revalidate();
        repaint();
    }

    public void setZoom(ZoomLayout zoom)
    {
        this.zoom = zoom;
        revalidate();
        repaint();
    }

    public double getScale()
    {
        if (pageable.getNumberOfPages() == 0)
            return zoom.getScale();
        PageFormat format = pageable.getPageFormat(0);
        Dimension view = getParent() != null ? getParent().getSize() : getSize();
        return zoom.scaleFor(format.getWidth(), format.getHeight(), view.width - 2 * GAP, view.height - 2 * GAP);
    }

    @Override
    public Dimension getPreferredSize()
    {
        double scale = getScale();
        int width = 0;
        int height = GAP;
        for (int i = 0; i < pageable.getNumberOfPages(); i++) {
            PageFormat format = pageable.getPageFormat(i);
            width = Math.max(width, (int) (format.getWidth() * scale));
            height += (int) (format.getHeight() * scale) + GAP;
        }
        return new Dimension(width + 2 * GAP, height);
    }

    @Override
    protected void paintComponent(Graphics graphics)
    {
        graphics.setColor(getBackground());
        graphics.fillRect(0, 0, getWidth(), getHeight());
        double scale = getScale();
        int y = GAP;
        PageableAdapter.updatePreviewState(true);
        for (int i = 0; i < pageable.getNumberOfPages(); i++) {
            PageFormat format = pageable.getPageFormat(i);
            int w = (int) (format.getWidth() * scale);
            int h = (int) (format.getHeight() * scale);
            graphics.setColor(Color.WHITE);
            graphics.fillRect(GAP, y, w, h);
            Graphics2D g = (Graphics2D) graphics.create(GAP, y, w, h);
            g.scale(scale, scale);
            g.setColor(Color.BLACK);
            try {
                pageable.getPrintable(i).print(g, format, i);
            } catch (PrinterException e) {
                g.drawString(String.valueOf(e.getMessage()), 10, 20);
            } finally {
                g.dispose();
            }
            y += h + GAP;
        }
    }
}
