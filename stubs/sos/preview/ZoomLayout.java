/*
 * Stand-in for the print-preview library's ZoomLayout (no registry serves that library):
 * one zoom level of the preview, a fixed scale or a fit to the pane's width or whole page.
 */
package sos.preview;

public class ZoomLayout
{
    public static final int FIXED = 0;
    public static final int FIT_WIDTH = 1;
    public static final int FIT_PAGE = 2;

    private final double scale;
    private final int mode;

    public ZoomLayout(double scale, int mode)
    {
        this.scale = scale;
        this.mode = mode;
    }

    public double getScale()
    {
        return scale;
    }

    public int getMode()
    {
        return mode;
    }

    /** The scale that this zoom gives for a page of the given size in a view of the given size. */
    public double scaleFor(double pageWidth, double pageHeight, double viewWidth, double viewHeight)
    {
        if (mode == FIT_WIDTH && pageWidth > 0)
            return viewWidth / pageWidth;
        if (mode == FIT_PAGE && pageWidth > 0 && pageHeight > 0)
            return Math.min(viewWidth / pageWidth, viewHeight / pageHeight);
        return scale;
    }

    @Override
    public String toString()
    {
        return mode == FIT_WIDTH ? "Fit width" : mode == FIT_PAGE ? "Fit page" : Math.round(scale * 100) + "%";
    }
}
