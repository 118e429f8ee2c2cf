/*
 * Paints a fixed-height position bar for a TimelinePanel: white background, a pale block for the
 * visible view span, a black frame, a centred label with arrowed lines to both sides, and a red
 * frame for the zoom window when the layout is zoomable. The public drawLabeledRange draws the
 * same kind of label and arrows at an x offset into another component's Graphics2D. Both label
 * forms come from formatShort values joined by a separator that is built once when the class
 * loads.
 */
package seq;

import java.awt.BasicStroke;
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
 * Draws the position bar: a shaded block for the visible part, a red
 * frame for the zoom window when the layout asks for it, and a centred
 * range label with arrows on both sides.
 */
public class RangeBarPanel extends JPanel
{
    final TimelinePanel model;

    /**
     * Height is fixed at 54 for both preferred and minimum size, while width keeps the layout's
     * default.
     */
    private RangeBarPanel(TimelinePanel m)
    {
        super(new GridBagLayout());
        this.model = m;

        Dimension d = getPreferredSize();
        d.height = 54;
        setPreferredSize(d);
        setMinimumSize(d);
    }

    /**
     * The tag is not used here and only selects this package-visible constructor.
     */
    RangeBarPanel(TimelinePanel m, AccessTag tag)
    {
        this(m);
    }

    @Override
    public void paintComponent(Graphics g0)
    {
        int w = getWidth();
        int h = getHeight();

        int top = 10;
        int bar = 15;
        int lineThick = 3;

        // Gives barW = w - 4, so with w = 404, offset 0.25 and scale 0.5 the zoom frame runs from
        // x 102 to x 302.
        int barBase = lineThick - 1;
        int barW = w - lineThick - barBase + 1;

        int barStart = (int) (barBase + model.layoutInfo.getOffset() * barW);
        int barFinish = (int) (barStart + model.layoutInfo.getScale() * barW);

        int thumbL = top - 1;
        int thumbH = bar + 2;

        Graphics2D g = (Graphics2D) g0;

        g.setPaint(Color.white);
        g.fillRect(0, 0, w, h);

        // The view start and length are scaled in integer arithmetic: w = 402, start 50 and total
        // 100 give x 201. The width is never below 3 pixels, so a zero-length view stays visible.
        int thumbX = 1 + (w - 2) * model.getOwner().getViewStart() / model.getModelVersion();
        int thumbW = Math.max(3, 1 + (w - 2) * model.getOwner().getViewLength() / model.getModelVersion());

        g.setPaint(TimelinePanel.colorPale);
        g.fillRect(thumbX, top + 1, thumbW, bar - 1);

        boolean paint = Selection.isLocked();

        // Antialiasing is off for the crisp one-pixel frame and back on for the text and arrows
        // drawn next.
        g.setRenderingHint(
            RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_OFF
        );
        g.setPaint(Color.BLACK);
        g.drawRect(0, top, w - 1, bar);
        g.setRenderingHint(
            RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON
        );

        // Label drawn centred horizontally below the bar
        String label = formatCurrent();

        Font font = FontManager.fontForMode(0);
        g.setFont(FontManager.withFamily(font));
        FontMetrics fm = g.getFontMetrics();
        int labelW = fm.stringWidth(label);
        int x = (w - labelW) / 2;
        // With h = 54 and ascent 12, the arrow line sits at y 42 and the label baseline at 48.
        int lineY = h - fm.getAscent();
        int baseline = lineY + fm.getAscent() / 2;

        g.setColor(Color.BLACK);
        g.drawString(label, x, baseline);

        int gap = 5;
        drawEndMarker(g, 1, x - gap, lineY, true);
        drawEndMarker(g, x + labelW + gap, getWidth() - 1, lineY, false);

        if (model.layoutInfo.isZoomable())
        {
            // The red frame is three pixels thick, and the stroke is reset afterwards so later
            // drawing with this Graphics is thin.
            g.setStroke(new BasicStroke(lineThick));
            g.setColor(Color.RED);
            g.drawRect(barStart, thumbL, barFinish - barStart, thumbH);
            g.setStroke(new BasicStroke(1.0f));
        }

        g.dispose();
        if (ListenerHub.isEnabled()) Selection.setLocked(!paint);
    }

    /**
     * Arrowheads at l are drawn when left is true. Those at r are drawn when left is false, and
     * also when left is true but Selection.isActive() is false.
     */
    private void drawEndMarker(Graphics2D g, int l, int r, int y, boolean left)
    {
        int arrowX = 10;
        int arrowY = 3;
        boolean paint = Selection.isActive();
        g.drawLine(l, y, r, y);
        if ((left))
        {
            g.drawLine(l, y, l + arrowX, y + arrowY);
            g.drawLine(l, y, l + arrowX, y - arrowY);
            if (paint) return;
        }
        g.drawLine(r, y, r - arrowX, y + arrowY);
        g.drawLine(r, y, r - arrowX, y - arrowY);
    }

    /**
     * A left of 0 puts arrowheads only at l, 1 puts them only at r, and any other value draws the
     * bare line.
     */
    private void drawSideMarker(Graphics2D g, int l, int r, int y, int left)
    {
        boolean paint = Selection.isLocked();
        int arrowX = 10;
        int arrowY = 3;
        g.drawLine(l, y, r, y);
        if ((left == 0))
        {
            g.drawLine(l, y, l + arrowX, y + arrowY);
            g.drawLine(l, y, l + arrowX, y - arrowY);
            if (!paint) return;
        }
        if ((left == 1))
        {
            g.drawLine(r, y, r - arrowX, y + arrowY);
            g.drawLine(r, y, r - arrowX, y - arrowY);
        }
    }

    /**
     * Returns h plus the font ascent so callers can place what follows below the label.
     */
    public int drawLabeledRange(
        Graphics2D g, int w, int ox, int h, int val, boolean cleft, boolean cright,
        boolean rightOnly
    )
    {
        boolean paint = Selection.isLocked();
        // 0 = arrow on the left end, 1 = arrow on the right end, 2 = no arrow
        int left = paint ? 2 : cleft ? 0 : cright ? 1 : 2;

        g.setRenderingHint(
            RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON
        );
        Font font = FontManager.fontForMode(0);
        g.setFont(FontManager.withFamily(font));
        FontMetrics fm = g.getFontMetrics();
        int y = h - fm.getAscent();

        if (rightOnly)
        {
            String label = formatValue(val);
            int labelW = fm.stringWidth(label);
            int x = (w - labelW) / 2 + ox;
            int baseline = y + fm.getAscent() / 2;

            g.setColor(Color.BLACK);
            g.drawString(label, x, baseline);

            int gap = 5;
            drawSideMarker(g,   1 + ox, x - gap,         y, left);
            // The right segment takes the right-end arrow when cright is set, so with both flags
            // set the two outer ends carry arrows.
            drawSideMarker(g, x + labelW + gap, w - 1 + ox, y, left ==0?(cright?1:2):left);
            // When Selection is locked, left is 2, so this only draws a bare full-width line
            // across the label area.
            if (paint) drawSideMarker(g,   1 + ox, w + ox, y, left);
        }
        else
        {
            drawSideMarker(g, 1 + ox, w + ox, y, left);
        }

        return h + fm.getAscent();
    }

    private String formatValue(int val)
    {
        int off = model.model.getLength();
        return
            model.formatShort(val) +
            separator +
            model.formatShort(off);
    }

    private String formatCurrent()
    {
        int off = model.model.getLength();
        // Length 1000 at scale 0.25 gives 250, so the label reads the formatted 250, the separator
        // and the formatted 1000.
        int val = (int) (off * model.layoutInfo.getScale());
        return
            model.formatShort(val) +
            separator +
            model.formatShort(off);
    }

    private static final String separator = decodeString(33, scrambleChars(""));

    private static char[] scrambleChars(String s)
    {
        char[] cs = s.toCharArray();
        // Only a one-character string is altered; any other length passes through unchanged.
        if (cs.length == 1)
        {
            cs[0] ^= 9;
        }
        return cs;
    }

    private static String decodeString(int seed, char[] data)
    {
        // Each char is XORed with seed ^ key, with the key cycling through seven values by index
        // modulo 7. The result is interned.
        for (int i = 0; i < data.length; i++)
        {
            int key;
            switch (i % 7)
            {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 38;
                    break;
                case 4:
                    key = 2;
                    break;
                case 5:
                    key = 25;
                    break;
                default:
                    key = 9;
                    break;
            }
            data[i] ^= seed ^ key;
        }
        return new String(data).intern();
    }
}
