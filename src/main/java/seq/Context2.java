package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * The site grid of a report: one row per enzyme with its cuts along the sequence. A click on a
 * row selects, in the sequence, the fragment between the cuts around the clicked place.
 */
class Context2 extends JPanel {
    private static final int ROW = 14;
    private static final int LABEL = 90;

    final Arrangeable selection;
    private TypedKeyMap map;
    private final int length;
    private final boolean shifted;
    private final ScopedList names;
    LabeledRegion labelRegion;
    private int hoverRow = -1;

    Context2(Arrangeable canvas, TypedKeyMap map, int length, boolean shifted) {
        this.selection = canvas;
        this.map = map;
        this.length = Math.max(1, length);
        this.shifted = shifted;
        names = new ScopedList(this);
        if (map != null) {
            for (Iterator it = map.keyIterator(); it.hasNext();) {
                names.add((String) it.next());
            }
        }
        setBackground(Color.WHITE);
        setPreferredSize(new Dimension(LABEL + 500, (names.size() + 1) * ROW));
        addMouseListener(new ClickSelectListener(this));
        addMouseMotionListener(new HoverListener(this, null));
    }

    private int toPixel(int position) {
        return LABEL + (int) ((long) position * (getWidth() - LABEL - 5) / length);
    }

    private int toPosition(int x) {
        return (int) ((long) (x - LABEL) * length / Math.max(1, getWidth() - LABEL - 5));
    }

    /** The fragment of the row at y that holds the place at x, in a vector (empty if none). */
    Vector getContiguityField(int x, int y) {
        Vector hit = new Vector();
        int row = y / ROW;
        if (map == null || x < LABEL || row >= names.size()) {
            return hit;
        }
        int position = toPosition(x);
        RangeSet3 cuts = map.getEntry(names.get(row));
        for (Iterator it = cuts.buildRanges(shifted, length).getRanges(true).iterator(); it.hasNext();) {
            Region region = (Region) it.next();
            if (position >= region.getPosition() && position < region.getPosition() + region.getLength()) {
                hit.add(region);
            }
        }
        return hit;
    }

    void updateHover(int x, int y) {
        int row = y / ROW;
        if (row != hoverRow) {
            hoverRow = row;
            repaint();
        }
    }

    /** Lets go of the sites once the report is closed. */
    void finish() {
        map = null;
        names.clear();
        labelRegion = null;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (map == null) {
            return;
        }
        for (int row = 0; row < names.size(); row++) {
            int y = (row + 1) * ROW;
            String name = names.get(row);
            g.setColor(row == hoverRow ? Color.BLUE : Color.BLACK);
            g.drawString(name, 2, y - 3);
            g.drawLine(LABEL, y - ROW / 2, toPixel(length), y - ROW / 2);
            for (Iterator it = map.getEntry(name).iteratorFor(shifted); it.hasNext();) {
                int x = toPixel(((Integer) it.next()).intValue());
                g.drawLine(x, y - ROW + 2, x, y - 2);
            }
        }
    }
}
