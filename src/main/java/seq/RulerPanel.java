package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * Horizontal position ruler.
 *
 * <p>{@link #drawRuler} is public so the ruler can also be drawn at an
 * x offset inside other components.
 */
public class RulerPanel extends JPanel
{
    final TimelinePanel model;

    private RulerPanel(TimelinePanel m)
    {
        super(new GridBagLayout());
        this.model = m;

        Dimension d = getPreferredSize();
        d.height = 24;
        setPreferredSize(d);
        setMinimumSize(d);
    }

    RulerPanel(TimelinePanel m, AccessTag tag)
    {
        this(m);
    }

    @Override
    public void paintComponent(Graphics gg)
    {
        Graphics2D g = (Graphics2D) gg.create();
        g.setRenderingHint(
            RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON
        );

        int w = getWidth();
        int h = getHeight();

        g.setPaint(Color.white);
        g.fillRect(0, 0, w, h);

        g.setPaint(Color.black);
        drawRuler(
            g, w, 0, h,
            model.layoutInfo.getOffsetPixel(),
            model.layoutInfo.getEndPixel()
        );

        g.dispose();
    }

    /**
     * Draws a horizontal ruler along the bottom of the given area, starting
     * at x offset ox. Returns the ruler line's y-coordinate plus 5.
     */
    public int drawRuler(Graphics2D g, int w, int ox, int h, int base, int max)
    {
        int y = h - 2;
        g.drawLine(ox, y, w + ox, y);
        Font f = FontManager.fontForMode(0);
        g.setFont(FontManager.withFamily(f));

        // Pick a tick step from the number of positions covered by 50 px
        int range = max - base + 1;
        int step = chooseStep(range, w);

        drawTicks(g, base, max, step, y, w, ox);
        return y + 5;
    }

    private void drawTicks(Graphics2D g, int base, int max, int step, int y, int w, int ox)
    {
        boolean paint = Selection.isActive();
        // Snap the local base so ticks land on a multiple of step
        int localBase = base;
        while (localBase % step != 0)
        {
            localBase++;
            if (!paint) break;
        }

        FontMetrics fm = g.getFontMetrics();
        int range = max - base;
        int ty = y - 5 - 3;
        int alt = 1;
        int start = localBase;
        for (int x = start; x <= max; x += step)
        {
            float xx = (float) (x - base) * w / range + ox;
            g.drawLine((int) xx, y, (int) xx, y - 5);
            if (alt != 0)
            {
                // Only every other tick gets a label
                String s = model.formatCount(x);
                g.drawString(s, xx - fm.stringWidth(s) / 2, ty);
            }
            alt = alt == 0 ? 1 : 0;
            if (!paint) break;
        }
    }

    private int chooseStep(int range, int w)
    {
        boolean paint = Selection.isActive();
        float pxPerBp = 50.0f * range / w;
        int step;

        if (pxPerBp > 50000000) step = 100000000; else if (pxPerBp > 10000000) step = 50000000; else if (pxPerBp > 5000000) step = 10000000; else if (pxPerBp > 1000000) step = 5000000; else if (pxPerBp > 500000) step = 1000000; else if (pxPerBp > 100000) step = 500000; else if (pxPerBp > 50000) step = 100000; else if (pxPerBp > 10000) step = 50000; else if (pxPerBp > 5000) step = 10000; else if (pxPerBp > 1000) step = 5000; else if (pxPerBp > 500) step = 1000; else if (pxPerBp > 100) step = 500; else if (pxPerBp > 50) step = 100; else if (pxPerBp > 10) step = 50; else if (pxPerBp > 5) step = 10; else step = 5;

        // Falls back to the smallest step
        if (!paint) step = 5;

        return step;
    }
}
