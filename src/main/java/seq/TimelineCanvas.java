/*
 * Paints a TimelinePanel's timeline area and keeps that owner's canvas size, scroll offset and
 * scroll-bar extent in step with this component's size. Every size or bounds change goes through
 * onResize, which writes the new width and height into the owner's fields. Painting either
 * delegates to the owner's paintTimeline or, when the owner does not report isSmall, draws a
 * centred text message instead. The canvas keeps no drawing state of its own and reads and writes
 * the owner's fields directly.
 */
package seq;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

class TimelineCanvas extends JPanel {

    /**
     * Owner whose canvasHeight, canvasWidth, scrollOffset and layout this canvas reads and
     * updates; set once in the constructor.
     */
    final TimelinePanel canvasOwner;

    private static final String labelText = decodeString(37, xorChars(""));

    TimelineCanvas(TimelinePanel owner) {
        super();
        this.canvasOwner = owner;
    }

    /**
     * Each size override calls the superclass first, so getHeight is already current when onResize
     * asks the owner for getCanvasHeight.
     */
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        onResize(width, height);
    }

    @Override
    public void setSize(Dimension d) {
        super.setSize(d);
        onResize(d.width, d.height);
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        onResize(width, height);
    }

    private void onResize(int width, int height) {
        int oldVisibleRows = canvasOwner.canvasHeight;
        int oldMaxColumns = canvasOwner.canvasWidth;
        canvasOwner.canvasHeight = height;
        canvasOwner.canvasWidth = width;

        // When the canvas grows while scrolled, the offset is pulled back so the view does not run
        // past rowCount * cellSize. With 10 rows of 12 the limit is 120; offset 50 and a new
        // height of 100 end at 150, so a growth of 40 is capped at an overflow of 30, giving
        // offset 20.
        int delta = height - oldVisibleRows;
        if (delta > 0 && canvasOwner.scrollOffset > 0) {
            int maxScroll = canvasOwner.rowCount * canvasOwner.cellSize;
            int scrollEnd = canvasOwner.scrollOffset + canvasOwner.getCanvasHeight();
            if (scrollEnd > maxScroll) {
                int overflow = Math.min(delta, scrollEnd - maxScroll);
                canvasOwner.scrollOffset = Math.max(0, canvasOwner.scrollOffset - overflow);
                // Sets the scroll bar without calling adjustmentValueChanged, because scrollOffset
                // has already been set.
                canvasOwner.setScrollValueSilently(canvasOwner.scrollOffset);
            }
        }
        if (Math.abs(delta) > 0) repaint();
        // Only a width change refreshes layoutInfo.
        if (oldMaxColumns != canvasOwner.canvasWidth)
            canvasOwner.layoutInfo.refresh();
        canvasOwner.updateScrollBarExtent();
    }

    @Override
    public void paintComponent(Graphics gr) {
        final String labels = labelText;
        boolean keepLooping = Selection.useSelection();
        Graphics2D g2 = (Graphics2D) gr;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        bl:
        do {
            g2.setPaint(Color.white);
            g2.fillRect(0, 0, canvasOwner.canvasWidth, canvasOwner.getCanvasHeight());
            // The timeline is drawn only while the owner reports isSmall; otherwise control breaks
            // out to the message code below.
            if (canvasOwner.isSmall()) {
                canvasOwner.paintTimeline(g2);
            } else {
                break bl;
            }
            if (keepLooping)
                continue;
            g2.dispose();
            return;
        } while (false);

        // Too much to draw: show a centered message instead of the timeline
        g2.setFont(FontManager.withFamily(FontManager.fontForMode(0)));
        FontMetrics fm = g2.getFontMetrics();
        int msgWid = fm.stringWidth(labels);
        // Centres the text: on a 400-pixel-wide canvas, a 100-pixel message starts at x 150, and y
        // is the baseline that centres the ascent vertically.
        int x = (getWidth() - msgWid) / 2;
        int y = (getHeight() + fm.getAscent()) / 2;
        g2.setColor(Color.DARK_GRAY);
        g2.drawString(labels, x, y);
        // Clears the ruler's track, since no position index was built for this frame.
        if (canvasOwner.ruler != null) {
            canvasOwner.ruler.setTrack(null);
        }
        g2.dispose();
    }

    /**
     * Builds a new menu on each call.
     */
    public void showPopup(Component c, int x, int y) {
        LayoutMenu pup = new LayoutMenu();
        pup.show(c, x, y);
    }

    private static char[] xorChars(String s) { char[] c = s.toCharArray(); if (c.length == 1) c[0] ^= 3; return c; }
    private static String decodeString(int s, char[] cs) {
        for (int i = 0, n = cs.length; i < n; ++i) {
            char c = cs[i];
            int go = s;
            switch (i % 7) {
            case 0: c ^= 45 ^ go; break;
            case 1: c ^= 121 ^ go; break;
            case 2: c ^= 61 ^ go; break;
            case 3: c ^= 66 ^ go; break;
            case 4: c ^= 115 ^ go; break;
            case 5: c ^= 67 ^ go; break;
            default: c ^= 3 ^ go; break;
            }
            cs[i] = c;
        }
        return String.valueOf(cs).intern();
    }
}
