/*
 * Prints one long chart by cutting its position range into strips of stride positions, with up to
 * itemsPerPage strips stacked per page. The constructor must run configurePage, then initRange to
 * fix firstPos and lastPos, then initScale, which reads that range, before deriving the counts.
 * itemCount here is the number of strips.
 */
package seq;

import java.awt.Graphics2D;
import java.awt.print.PageFormat;

public class SingleChartPrinter extends ChartPrinter
{
    private Item axis;
    private TracePanel chart;
    /**
     * Position range to print; getStart adds firstPos when not in flagB mode.
     */
    private int firstPos;
    private int lastPos;

    public SingleChartPrinter(
        final PageFormat pageFormat,
        final Item axis,
        final TracePanel chart,
        final int pageNumber,
        final PrintOptions opts)
    {
        super(opts);
        this.axis = axis;
        this.chart = chart;
        this.pageFormat = pageFormat;
        configurePage(pageNumber);
        initRange();
        initScale();

        // Example: width 5000, usable width 1000 and scale 2 give 3 strips of 1667 positions; with
        // usable height 700 and slotSize 132.75, 10 fit per page, so there is 1 page.
        final int mw =  getUsableWidth();
        final int mh = getUsableHeight((Graphics2D)chart.getGraphics());
        final int totalWidth = lastPos - firstPos;
        itemsPerPage = (int) Math.floor((mh * scale)
            / (slotSize));
        itemCount = (int) Math.ceil(totalWidth / (mw * scale));
        stride = (int) Math.ceil
            ((double) totalWidth / itemCount);
        pageSize = stride * itemsPerPage;
        pageCount = (int) 
            Math.ceil((double) itemCount / itemsPerPage);
    }
    /**
     * flagA solves for a scale with row height 120, falls back to 80 above maxScale, and clamps
     * the result; otherwise minScale with a height taken from the column count.
     */
    private void initScale()
    {
        String token = PlaybackController.getToken();

        final int mw =  getUsableWidth();
        final int mh = getUsableHeight((Graphics2D)chart.getGraphics());
        final PrintSettings s = (PrintSettings)printJob;

        if (s.isFlagA())
        {
            height = 120;
            slotSize = height +  gap + maxScale;
            double scale = solveScale(mh, mw, slotSize);
            if ( scale > maxScale )
            {
                height = 80;
                slotSize = height +  gap + maxScale;
                scale = solveScale(mh, mw, slotSize);
            }
            if (scale < minScale)
            {
                this.scale = minScale;
                if (token == null)
                {
                    return;
                }
            }
            if (scale > maxScale)
            {
                this.scale = maxScale;
            } else 
            {
                this.scale = scale;
            }
            if (token == null)
            {
                return;
            }
        }
        scale = minScale;
        height = (int)( App.getConfig().getColumnCount() * 0.8);
        slotSize = height + gap;
    }
    // positive root of the quadratic relating page scale to slot height and total width
    private double solveScale(
        final int mh,
        final int mw,
        final double minHeight)
    {
        // The root is the scale s where h · (W / (mw · s) + 1) = mh · s: the strips needed at s,
        // plus one, stacked in slots h high, fill the scaled page height.
        final int totalWidth = lastPos - firstPos;
        final double a = -(minHeight / mh);
        final double b = -(minHeight * totalWidth) / ((double) mw * mh); 
        final double halfA = a / 2.0d;
        final double c = halfA * halfA - b;
        final double root = -halfA + Math.sqrt(c); 
        return root;
    }
    /**
     * flagB prints the whole scan range; otherwise the items' span is padded by margin and clamped
     * to 0..scanCount.
     */
    private void initRange()
    {
        final boolean live = 
            ((PrintSettings)printJob).isFlagB();
        final String token = PlaybackController.getToken();

        if (live)
        {
            firstPos = 0;
            lastPos = axis.getScanCount(); 
            if (token == null)
            {
                return;
            }
        }
        firstPos = Math.max(0, axis.positionOf(0) - margin);
        int last = axis.positionOf(axis.size() - 1);
        lastPos = Math.min(axis.getScanCount(), last + margin);
    }
    @Override
    TracePanel getChart(final int component)
    {
        return chart;
    }
    @Override
    boolean isGrouped()
    {
        return false;
    }
    @Override
    int getStart(
        final TracePanel chart, 
        final int component)
    {
        // Earlier pages' positions plus earlier rows on this page; for example page 2, row 3,
        // pageSize 16670 and stride 1667 give 21671, before firstPos is added.
        int begin = (currentPage - 1) *  pageSize + component * stride;
        final boolean live = 
            ((PrintSettings)printJob).isFlagB();
        if (!live)
        {
            begin += firstPos;
        }
        return begin;
    }
    @Override
    int getEnd(
        final TracePanel chart, 
        final int component)
    {
        // The second argument is the row start, so each strip spans exactly stride positions.
        return component + stride;
    }
    @Override
    int getThreshold1()
    {
        // Sequence thresholds 20, 30 and 40 for the header, or -1 when the sequence has none.
        return axis.hasThresholds() ?
            axis.getThreshold(20) : -1;
    }
    @Override
    int getThreshold2()
    {
        return axis.hasThresholds() ? 
            axis.getThreshold(30) : -1;
    }
    @Override
    int getThreshold3()
    {
        return axis.hasThresholds() ? 
            axis.getThreshold(40) : -1;
    }
    @Override
    int getThreshold4()
    {
        return axis.size();
    }
    @Override
    String getLabel()
    {
        return axis.getLabel();
    }
    @Override
    int getRowCount()
    {
        String token = PlaybackController.getToken();

        final boolean lastPage = (currentPage == pageCount);
        if (lastPage)
        {
            // The last page holds only the leftover strips: 23 strips with 10 per page leave 3.
            final int rem = itemCount % itemsPerPage;
            if (rem != 0)
            {
                return rem;
            }
        }
        return itemsPerPage;
    }
    @Override
    boolean hasMarkers()
    {
        return false;
    }
}
