package seq;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import keyserver.KeyIndex;

/**
 * Draws a single row of the timeline.  This includes:
 * <ul>
 *   <li>the row bar (rectangle or pointed polygon)</li>
 *   <li>a line at each position where the row differs from the model</li>
 *   <li>runs of consecutive index values</li>
 *   <li>an optional line linking the row to its paired row</li>
 * </ul>
 */
class RowPainter
{
    /**
     * Row currently laid out; update() replaces it and recomputes every anchor below.
     */
    private Item row;

    // Row positions relative to the reference offset
    private int rightEdge;
    private int startX;
    /**
     * leftEdge is row index 0, rightEdge the first shown index, startX the last shown index, and
     * endX one past the row end when part of the row is hidden (else equal to startX).
     */
    private int leftEdge;
    private int endX;

    // End of the first and start of the second row of a pair
    private int markStart;
    private int markEnd;

    // Cached shapes for mouse-hit testing
    private Shape barShape;
    private Shape labelShape;

    // Whether the row reaches beyond its shown part
    private boolean clipped;

    final TimelinePanel view;

    public RowPainter(
            TimelinePanel parentView,
            Item row,
            int refOffset)
    {
        this.view = parentView;
        // view must be assigned first, because update() reads view.renderer and view.model.
        update(row, refOffset);
    }

    /**
     * Recomputes layout anchors for the current row.
     */
    private void update(
            Item row,
            int refOffset)
    {
        this.row = row;
        this.clipped = false;

        int offset = this.row.getStart();
        boolean flip = Selection.isFlagSet();
        // A negative minimum index is treated as 0.
        int minIdx = Math.max(0, this.row.getMinIndex());
        int maxIdx = this.row.getMaxIndex();

        // A negative maximum index means the whole row is shown, so the last position is used; a
        // row of length 100 gives 99.
        if (maxIdx < 0) {
            maxIdx = this.row.getLength() - 1;
        }

        // Compute initial positions
        rightEdge = offset + minIdx - refOffset;
        startX = offset + maxIdx - refOffset;
        // Worked example: start 50, minIdx 5, refOffset 10 gives rightEdge 45 and leftEdge 40.
        leftEdge = rightEdge - minIdx;

        if (minIdx > 0) {
            clipped = true;
        }

        if (maxIdx == this.row.getLength() - 1) {
            endX = startX;

            if (flip) {
                endX = offset + this.row.getLength() - refOffset;
                clipped = true;
            }
        } else {
            // One past the last position: start 50, length 100, refOffset 10 gives 140.
            endX = offset + this.row.getLength() - refOffset;
            clipped = true;
        }

        // Optional link to the paired row found through the session's pair map
        if (view.renderer.isCached()) {
            IntPairMap r = App.getSession().getPairMap();
            // The map gives the paired row's id; a negative id means no paired row, and markStart
            // and markEnd then stay equal and no link line is drawn.
            int j = r.valueAt(row.getId());

            if (j >= 0) {
                Item other = null;

                for (Item item : view.model.getItems()) {
                    if (item.getId() == j) {
                        other = item;
                    }
                }

                if (other != null) {
                    Item a;
                    Item b;

                    // a is the row that starts first, so the link runs from a's last position to
                    // b's first.
                    if (row.getStart() < other.getStart()) {
                        a = row;
                        b = other;

                        if (flip) {
                            a = other;
                            b = row;
                        }
                    } else {
                        a = other;
                        b = row;
                    }

                    // Worked example with refOffset 0: a starting at 100 with length 50 gives
                    // markStart 149; b starting at 200 gives markEnd 200.
                    markStart = a.getStart() + a.getLength() - 1 - refOffset;
                    markEnd = b.getStart() - refOffset;
                }
            }
        }
    }

    /**
     * Paints this row at its position in the view.
     * Nothing is painted and the hit shapes are cleared when the row is not visible.
     */
    public void paint(
            Graphics2D g,
            int refOffset)
    {
        int x = view.getPixelX((Item3) row, refOffset);

        // Shapes are cleared so contains2 cannot hit a row that was not painted.
        if (!view.isInRange(x)) {
            barShape = null;
            labelShape = null;
            return;
        }

        paintRow(g, view.layoutInfo.getScaleFactor(), x, 0);
    }

    /**
     * Paints at an explicit row index and offset.
     */
    public void paintAt(
            Graphics2D g,
            int lane,
            int y,
            double scaleFactor,
            int refOffset)
    {
        int x = lane + view.cellSize / 2;

        paintRow(g, scaleFactor, refOffset * view.cellSize + view.gap + x, y);
    }

    /**
     * Core paint logic. All other paint methods delegate here.
     *
     * @param g       graphics context
     * @param scale   zoom scale factor
     * @param topY    top Y coordinate of the row band
     * @param anchorX horizontal offset added to all X positions
     */
    private void paintRow(
            Graphics2D g,
            double scale,
            int topY,
            int anchorX)
    {
        boolean flip = Selection.isFlagSet();

        // Positions are in model units and scale is units per pixel, so multiplying by invScale
        // gives pixels; scale 4 turns a 100-unit row into 25 pixels.
        double invScale = 1.0 / scale;
        boolean drawBoth = flip;
        // The grey extension is drawn only when the hidden part covers more than one pixel's worth
        // of units.
        boolean isClipped = clipped && needsClip(scale);

        // Must run before the fills below, because it sets barShape and labelShape.
        int refXStart = layoutBlock(invScale, anchorX, rightEdge, startX, leftEdge,
                endX, topY, isClipped);

        // Fill the extended region (if any)
        if (isClipped) {
            // Filled before the bar so the bar paints over the overlapping part.
            g.setPaint(TimelinePanel.colorLightGray);
            g.fill(labelShape);
        }

        // Fill the main row bar
        g.setPaint(rowColor());
        g.fill(barShape);

        // Paint difference lines or index runs
        if (view.layoutInfo.getScaleFactor() <= 4.0F) {
            // Uses the current zoom's scale factor, not the scale argument: up to 4 units per
            // pixel each differing position gets its own line; coarser zoom draws only runs.
            paintLetters(g, topY, refXStart, invScale);

            if (drawBoth) {
                paintRuns(g, topY, refXStart, invScale);
            }
        } else {
            paintRuns(g, topY, refXStart, invScale);
        }

        // Line linking to the paired row (optional)
        if (markStart != markEnd) {
            // Marks stay equal (both 0) when no paired row was found.
            int i = (int) Math.round(markStart * invScale) + anchorX;
            int j = (int) Math.round(markEnd * invScale) + anchorX;

            // The link is drawn only when, after rounding, the paired row starts right of this
            // row's end.
            if (j > i) {
                int yy = topY + view.margin / 2;

                g.setPaint(TimelinePanel.colorBlack);
                g.drawLine(i, yy, j, yy);
            }
        }
    }

    /**
     * Determines whether the part of the row before or after its shown
     * range is wider than the given scale.
     */
    private boolean needsClip(
            double scale)
    {
        // The scale is truncated first, so scale 2.5 is compared against 2.
        return rightEdge - leftEdge > (int) scale || endX - startX > (int) scale;
    }

    /**
     * Returns the fill color for this row based on
     * leading state and selection state.
     */
    private Color rowColor()
    {
        boolean flip = Selection.isFlagSet();
        boolean ln = AppRuntime.getConfig().getLineNumbers();
        boolean x = flip;
        Selection3 sel3 = view.getOwner().getSelection();

        // With line numbers on, selected leading rows are orange, other selected rows light blue,
        // leading rows red and the rest blue; otherwise selected rows are silver and the rest
        // gray. When Selection's flag is set every check falls through to gray.
        if (ln) {
            if (sel3 != null && sel3.contains(row)) {
                if (row.isLeading()) {
                    if (!x) {
                        return TimelinePanel.colorOrange;
                    }
                }

                if (!x) {
                    return TimelinePanel.colorLightBlue;
                }
            }

            if (row.isLeading()) {
                if (!x) {
                    return TimelinePanel.colorRed;
                }
            }

            if (!x) {
                return TimelinePanel.colorBlue;
            }
        }

        if (sel3 != null && sel3.contains(row)) {
            if (!x) {
                return TimelinePanel.colorSilver;
            }
        }

        return TimelinePanel.colorGray;
    }

    /**
     * Draws a coloured line at each position where this row
     * differs from the model.
     */
    private void paintLetters(
            Graphics2D g,
            int topY,
            int refXStart,
            double invScale)
    {
        boolean flip = Selection.isFlagSet();
        int offset = row.getStart();
        boolean c2 = flip;
        int j = Math.max(0, row.getMinIndex());

        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_OFF);

        // Stroke width is one pixel per unit, rounded; scale 0.25 gives 4 pixels, and only widths
        // above 1 replace the stroke.
        int sw = (int) Math.round(1.0 / view.layoutInfo.getScaleFactor());

        if (sw > 1) {
            g.setStroke(new BasicStroke(sw, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
        }

        int last = sw;
        int limit = 1;

        for (int i = j; i <= (row.getMaxIndex() < 0 ? row.getLength() - 1 : row.getMaxIndex()); i++) {
            // Compared case-insensitively, so 'a' and 'A' are not a difference.
            char e1 = Character.toUpperCase(row.charAt(i));
            char e2 = Character.toUpperCase(view.model.charAt(i + offset));

            if (c2) {
                last = e1;
                limit = e2;
                break;
            }

            if (e1 != e2) {
                // Worked example: refXStart 100, i - j = 8 and invScale 0.5 give pixel 104.
                int q = (int) (refXStart + (i - j) * invScale);

                paintBase(g, topY, q, e1, e2);
            }

            c2 = flip;
        }

        // Restores the 1-pixel stroke after a wider one was set above, so later drawing is not
        // widened.
        if (last > limit) {
            g.setStroke(new BasicStroke(1.0F));
        }
    }

    /**
     * Paints one position's line: white and black where this row has a gap,
     * a shortened coloured line where the model has a gap, otherwise a full
     * coloured line.
     */
    private void paintBase(
            Graphics2D g,
            int topY,
            int pixelX,
            char thisBase,
            char refBase)
    {
        // The colour comes from this row's character, not the model's.
        Color stroke = ColorPalette.pickTypeColor(thisBase, AppRuntime.getConfig());
        boolean flip = Selection.isFlagSet();

        // '-' marks a gap: a full-height white line under a shorter black one inset by smallStep
        // at both ends.
        if (thisBase == '-') {
            g.setColor(Color.WHITE);
            g.drawLine(pixelX, topY, pixelX, topY + view.margin);
            g.setColor(Color.BLACK);
            g.drawLine(pixelX, topY + view.smallStep, pixelX,
                    topY + view.margin - view.smallStep);

            if (!flip) {
                return;
            }
        }

        // A gap in the model gets only the inset line, in the row's colour.
        if (refBase == '-') {
            g.setColor(stroke);
            g.drawLine(pixelX, topY + view.smallStep, pixelX,
                    topY + view.margin - view.smallStep);

            if (!flip) {
                return;
            }
        }

        g.setColor(stroke);
        g.drawLine(pixelX, topY, pixelX, topY + view.margin);
    }

    /**
     * Lays out the row bar shape and optional extended region.
     * Uses triangular ends when the row is large enough.
     *
     * @return the left pixel X of the bar
     */
    int layoutBlock(
            double invScale,
            int anchorX,
            int rightEdge,
            int startX,
            int leftEdge,
            int endX,
            int topY,
            boolean clipped)
    {
        // e1 is the left pixel of the shown range; w1 and r1 add 1 so the last position still has
        // width.
        int e1 = (int) Math.round(rightEdge * invScale) + anchorX;
        boolean cl = Selection.isAltFlagSet();
        int w1 = (int) Math.round(startX * invScale) + 1 + anchorX;
        int j2 = (int) Math.round(leftEdge * invScale + anchorX);
        int r1 = (int) Math.round(endX * invScale) + 1 + anchorX;
        int z1 = topY + view.margin - 1;
        int s1 = topY + view.margin / 2;
        // Worked example with invScale 1 and anchorX 0: rightEdge 0 and startX 30 give e1 0, w1 31
        // and a width of 32.
        int q1 = w1 - e1 + 1;
        int triangleW = 6;
        boolean drawTriangles = true;
        boolean narrowDone = false;

        // Disable triangle ends when row is very small
        if (q1 <= 10) {
            triangleW = 0;
            drawTriangles = false;
            narrowDone = cl;
        }

        if (!narrowDone && q1 <= 20) {
            triangleW = 3;
        }

        if (drawTriangles) {
            buildShape(e1, w1, topY, z1, triangleW, s1);
        }

        // The polygon stays only when the alternate flag is set
        if (!drawTriangles || !cl) {
            barShape = new Rectangle(e1, topY, q1, view.margin);
        }

        if (clipped) {
            if (drawTriangles) {
                boolean trimEnd = true;

                // For leading rows with nothing hidden on the left, the grey region's start moves
                // right by the point width; a hidden left part keeps the right end as is.
                if (row.isLeading()) {
                    if (row.getMinIndex() > 0) {
                        trimEnd = false;
                    } else {
                        j2 += triangleW;
                        trimEnd = !cl;
                    }
                }

                if (trimEnd && row.getMaxIndex() >= row.getLength() - 1) {
                    r1 -= triangleW;
                }
            }

            // Width is inclusive of both end pixels.
            labelShape = new Rectangle(j2, topY, r1 - j2 + 1, view.margin);
        }

        return e1;
    }

    /**
     * Builds a polygon bar shape, pointed on the left for leading rows
     * and on the right otherwise.
     */
    private void buildShape(
            int startX,
            int endX,
            int topY,
            int bottomY,
            int triangleW,
            int midY)
    {
        boolean cl = Selection.isFlagSet();
        Polygon poly = new Polygon();
        boolean b2 = cl;

        // Leading rows are pointed on the left: the tip is at (startX, midY).
        if (row.isLeading()) {
            poly.addPoint(endX, topY);
            poly.addPoint(startX + triangleW, topY);
            poly.addPoint(startX, midY);
            poly.addPoint(startX + triangleW, bottomY);
            poly.addPoint(endX, bottomY);

            if (!b2) {
                barShape = poly;
                return;
            }
        }

        // Other rows are pointed on the right: the tip is at (endX, midY).
        poly.addPoint(startX, topY);
        poly.addPoint(endX - triangleW, topY);
        poly.addPoint(endX, midY);
        poly.addPoint(endX - triangleW, bottomY);
        poly.addPoint(startX, bottomY);
        barShape = poly;
    }

    /**
     * Paints long stretches of consecutive index values as white blocks
     * with a black stripe.
     */
    private void paintRuns(
            Graphics2D g,
            int topY,
            int refXStart,
            double invScaleFactor)
    {
        KeyIndex index = new KeyIndex(row.getBases(), '-');
        boolean flip = Selection.isFlagSet();
        int j3 = 10;
        int j2 = (int) view.layoutInfo.getScaleFactor() * 2;
        // The threshold is at least 10 and grows with zoom: scale 8 gives 16, while scale 3.7
        // truncates to 3 and gives 10. An index with fewer entries than the threshold draws
        // nothing.
        int threshold = Math.max(j3, j2);
        int n = index == null ? 0 : index.size();

        if (index != null && n >= threshold) {
            // i0 is the current run's length, i its first value and i1 the previous value.
            int i0 = 1;
            int i1 = index.get(0);
            int i = i1;
            int p1 = Integer.MIN_VALUE;
            int i2;
            int e0 = 0;
            int pe = 0;

            for (i2 = 1; i2 < n; i2++) {
                int en = index.get(i2);
                e0 = en;
                pe = i1 + 1;

                if (flip) {
                    break;
                }

                // Consecutive values extend the run; 5, 6, 7, 9 gives a run 5..7 of length 3, then
                // a new run starting at 9.
                if (e0 == pe) {
                    i0++;
                } else {
                    if (i0 >= threshold) {
                        // p1 carries the right pixel of the last painted run so the next run
                        // cannot overlap it.
                        p1 = paintRange(p1, i, i0, g, topY, refXStart, invScaleFactor);
                    }

                    i = en;
                    i0 = 1;
                }

                i1 = en;
            }

            // The last run is painted when it is long enough
            if (i2 >= n) {
                e0 = i0;
                pe = threshold;
            }

            if (e0 >= pe) {
                paintRange(p1, i, i0, g, topY, refXStart, invScaleFactor);
            }
        }
    }

    /**
     * Paints one run as a filled rectangle.
     *
     * @return end X position of this range (for chaining)
     */
    private int paintRange(
            int prevEnd,
            int index,
            int runLength,
            Graphics2D g,
            int topY,
            int refXStart,
            double invScaleFactor)
    {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_OFF);

        int s = Math.max(0, row.getMinIndex());
        // Index values are treated as row positions from the minimum index: refXStart 0, invScale
        // 0.5, index 20 and runLength 10 give pixels 10 to 15, a width of 6.
        int j1 = (int) (refXStart + (double) invScaleFactor * (index - s));
        int y1 = (int) (refXStart + (double) invScaleFactor
                        * (index - s + runLength));
        int x1 = y1 - j1 + 1;

        // A run touching the previous one starts 2 pixels after its end, leaving a 1-pixel gap;
        // its end is raised so the width stays at least 1.
        if (j1 <= prevEnd + 1) {
            j1 = prevEnd + 2;

            if (y1 >= j1) {
            } else {
                y1 = j1;
            }

            x1 = y1 - j1 + 1;
        }

        g.setColor(Color.WHITE);
        g.fillRect(j1, topY, x1, view.margin);
        g.setColor(Color.BLACK);
        // The black stripe starts smallStep below the top and is 2 * smallStep high.
        g.fillRect(j1, topY + view.smallStep, x1, 2 * view.smallStep);

        return y1;
    }

    /**
     * Checks whether a given screen point falls within this row's
     * bar or label shape (used for mouse hit-testing).
     */
    public boolean contains2(
            int x,
            int y)
    {
        boolean r1 = false;

        if (barShape != null) {
            // Bounding rectangles are tested, so the empty corners beside a pointed end also count
            // as hits.
            r1 = barShape.getBounds().contains(x, y);
        }

        // Both shapes are null after paint skipped an invisible row, so nothing is hit.
        if (!r1 && labelShape != null) {
            r1 = labelShape.getBounds().contains(x, y);
        }

        return r1;
    }

    public Item getRow()
    {
        return row;
    }
}
