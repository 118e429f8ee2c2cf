package seq;

/**
 * Manages zoom level and scroll position for the timeline.
 * <p>
 * Works with the fixed set of zoom levels {@link TimelinePanel#ZOOM_LEVELS},
 * converts between pixel coordinates and model coordinates, and
 * changes the zoom level.
 */
public class ZoomScroller
{
    private double offset;          // left edge in fractional coordinates (0–1)
    private int level;              // index into levelScales
    private int levelCount;         // number of usable zoom levels
    private float[] levelScales;    // scale of each usable level
    final TimelinePanel view;

    /**
     * Constructs a new zoom/scroller for the given timeline panel.
     * <p>
     * Computes the usable zoom levels based on the model width and
     * canvas width, sets the initial level (from history or a default),
     * and positions the viewport accordingly.
     */
    ZoomScroller(TimelinePanel owner, AccessMarker marker) {
        this(owner);
    }

    ZoomScroller(TimelinePanel parentView)
    {
        this.view = parentView;

        levelScales = new float[TimelinePanel.ZOOM_LEVELS.length + 1];

        int canvasW = parentView.getCanvasWidth();
        computeLevels(parentView.model.getTotalWidth(), canvasW);

        // A saved or default level is clamped to the last usable level.
        int lastLevel = Math.min(defaultLevel(), levelCount - 1);
        parentView.updateFooter(lastLevel, levelCount);

        this.level = lastLevel;
        parentView.savePosition(this.level);

        // Must follow setting the level, because the row sizes depend on its scale.
        applyLevelSizes();

        double x = parentView.model.getRangeOffset();
        double y = parentView.model.getTotalWidth();
        double z = 0.5 * getScale();

        // Centres the view on the model's range offset: the offset fraction minus half the visible
        // fraction.
        setOffset(x / y - z);
    }

    /**
     * Determines the usable zoom levels for the given model width and
     * canvas width. Levels are taken up to the first one at which the
     * scaled canvas would exceed the model width; that level is capped
     * to the model width.
     */
    private void computeLevels(
            int totalWidth,
            int canvasW)
    {
        boolean flip = Selection.isFlagSet();
        int k = 0;
        boolean z = flip;
        int w;
        int n;

        while (true) {
            if (k < TimelinePanel.ZOOM_LEVELS.length) {
                // Hypothetical example: with a canvas of 1000 and a model width of 5000, a level
                // of 8 would need 8000 units, so it is stored as 4999 / 1000 and becomes the last
                // usable level.
                int m = (int) (canvasW * TimelinePanel.ZOOM_LEVELS[k]);
                w = m;
                n = totalWidth;

                if (z) {
                    break;
                }

                if (m > n) {
                    levelScales[k] = (float) (totalWidth - 1) / canvasW;
                } else {
                    levelScales[k] = TimelinePanel.ZOOM_LEVELS[k];
                    k++;

                    continue;
                }
            }

            w = k;
            n = TimelinePanel.ZOOM_LEVELS.length;

            break;
        }

        // levelCount includes the capped level; when no level exceeds the model width, all levels
        // are kept uncapped.
        if (w < n) {
            levelCount = k + 1;

            if (!z) {
                return;
            }
        }

        levelCount = k;
    }

    /**
     * Sets the current zoom level and repositions so the view stays
     * centered on the owner's cursor when it is visible, else on the
     * current view center.
     */
    public void setLevel(
            int newLevel)
    {
        // The fallback centre is the middle of the visible fraction.
        double center = (getOffset() + getEnd()) / 2.0;

        int q1 = view.getOwner().getCursorX();
        int q2 = view.getOwner().getCursorWidth();
        int tentative = q1 + q2 / 2;

        // The cursor centre is used only when it lies inside the visible unit range.
        if (tentative >= view.layoutInfo.getOffsetPixel()
            && tentative <= view.layoutInfo.getEndPixel()) {
            center = (double) tentative / view.model.getTotalWidth();
        }

        // Set before applyLevelSizes and scrollTo, since both read the new level's scale.
        this.level = newLevel;
        applyLevelSizes();
        view.savePosition(newLevel);
        scrollTo(center);
    }

    /**
     * Sets the row height and the sizes derived from it
     * for the current zoom scale.
     */
    private void applyLevelSizes()
    {
        boolean flip = Selection.isFlagSet();
        float sc = getScaleFactor();
        boolean z = flip;
        boolean done = false;

        // Margin is 10 up to scale 8, 8 up to 16, 6 up to 32, and 4 beyond.
        if (sc <= 8.0F) {
            view.margin = 10;
            done = !z;
        }

        if (!done) {
            float q = sc / 8.0F;
            boolean sized = false;

            if (q <= 2.0F) {
                view.margin = 8;
                sized = !z;
            }

            if (!sized && q <= 4.0F) {
                view.margin = 6;
                sized = !z;
            }

            if (!sized) {
                if (q <= 8.0F) {
                    view.margin = 4;

                    if (z) {
                        view.margin = 2;
                    }
                } else {
                    view.margin = 2;
                }
            }

            // On this path the margin is at least 4.
            view.margin = Math.max(view.margin, 4);
        }

        // Margin 10 gives smallStep 3, cellSize 12 and blockStep 15.
        view.smallStep = view.margin / 3;
        view.gap = 2;
        view.cellSize = view.margin + view.gap;
        view.blockStep = view.margin + view.margin / 2;
    }

    double getOffset()
    {
        return offset;
    }

    double getEnd()
    {
        double sc = getScale();

        return offset + sc;
    }

    double getScale()
    {
        // The last level shows the whole model, so the visible fraction is 1.
        if (isZoomable()) {
            int w0 = view.getCanvasWidth();

            // Visible fraction is canvas pixels times units per pixel over the model width: 1000
            // pixels at scale 2 over 8000 units gives 0.25.
            w0 = (int) (levelScales[level] * w0);

            return (double) w0 / view.model.getTotalWidth();
        }

        return 1.0;
    }

    int getOffsetPixel()
    {
        return (int) Math.round(getOffset() * view.model.getTotalWidth());
    }

    int getEndPixel()
    {
        int k = view.canvas.getWidth();

        if (k <= 0) {
            // Before the canvas is laid out the end comes from the fraction, capped at the last
            // unit.
            return Math.min(view.model.getTotalWidth() - 1,
                    (int) Math.round(getEnd() * view.model.getTotalWidth()));
        }

        return Math.round((float) getOffsetPixel() + (float) k * getScaleFactor());
    }

    int toUnits(
            int x)
    {
        // Inverse of toPixel, rounded to whole units.
        return Math.round((x - getOffsetPixel()) / levelScales[level]);
    }

    /**
     * Returns the scale of the current zoom level.
     */
    protected float getScaleFactor()
    {
        return levelScales[level];
    }

    int toPixel(
            int units)
    {
        return (int) ((float) getOffsetPixel() + (float) units * levelScales[level]);
    }

    public void scrollTo(
            double midPoint)
    {
        double sc = getScale();

        midPoint -= 0.5 * sc;

        setOffsetClamped(midPoint);
    }

    private void setOffset(
            double newOffset)
    {
        // Keeps the visible window inside the model: offset lies in [0, 1 - visible fraction].
        offset = Math.min(Math.max(0.0, newOffset), 1.0 - getScale());
    }

    public void setOffsetClamped(
            double newOffset)
    {
        setOffset(newOffset);
        view.header.repaint();
        view.footer.repaint();
    }

    public void scrollBy(
            float delta)
    {
        setOffsetClamped(offset + (double) delta);
    }

    public boolean isZoomable()
    {
        return level != levelCount - 1;
    }

    public void refresh()
    {
        computeLevels(view.model.getTotalWidth(), view.getCanvasWidth());
        level = Math.min(level, levelCount - 1);
        applyLevelSizes();
        setOffset(offset);
        view.updateFooter(level, levelCount);
    }

    private int defaultLevel()
    {
        boolean flip = Selection.isAltFlagSet();
        Integer saved = (Integer) TimelinePanel.savedPositions.get(view.getHistoryKey());
        boolean z = flip;
        int q;

        // Returns 4 unless the alternate flag is set; then a saved level wins, and next the last
        // level for model versions below 25000.
        if (saved != null) {
            q = saved;

            if (z) {
                return q;
            }
        }

        if (view.getModelVersion() < 25000) {
            q = levelCount - 1;

            if (z) {
                return q;
            }
        }

        q = 4;

        return q;
    }

    boolean isVisible(
            int x)
    {
        int left = getOffsetPixel();
        int right = getEndPixel();

        return x >= left && x <= right;
    }

    public void setOffsetFromPixel(
            int x)
    {
        double shift = 0.5 * getScale();
        double y = (double) x / view.model.getTotalWidth() - shift;
        setOffset(y);
    }

    public void scrollPixels(
            int dx)
    {
        if (!isZoomable()) {
            return;
        }

        if (dx == 0) {
            return;
        }

        // Scrolling right stops at the model end, scrolling left at its start.
        boolean scrollRight =
                dx <= 0 || !(getEnd() >= 1.0);
        boolean scrollLeft =
                dx >= 0 || !(getOffset() <= 0.0);

        if (!scrollRight || !scrollLeft) {
            return;
        }

        float pixelsPerBase = getScaleFactor();
        // Worked example: 100 pixels at scale 2 over a model width of 10000 moves the offset by
        // 0.02.
        float deltaFraction = dx * pixelsPerBase / view.model.getTotalWidth();
        scrollBy(deltaFraction);

        view.canvas.repaint();
        view.ruler.repaint();
    }
}
