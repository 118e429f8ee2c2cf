/*
 * Prints several charts together, one row per chart, spread over a grid of pages. A page column
 * holds up to itemsPerPage charts, and a page row covers one band of stride positions. The
 * constructor must call configurePage, then initScale, which fixes scale, height, slotSize and
 * maybe offset, then initLayout, which derives the counts from them. currentPage - 1 is split into
 * a page row (position band) and a page column (chart group).
 */
package seq;

import java.awt.Graphics2D;
import java.awt.print.PageFormat;

public class MultiChartPrinter extends ChartPrinter
{

    private TracePanel[] charts;
    private String title;
    /**
     * Positions trimmed from the visible range when it cannot fit even at maxScale; getStart and
     * getEnd each remove half.
     */
    private int offset = 0;
    private int rowCount = 0;
    private int columnCount = 0;

    public MultiChartPrinter(
        final PageFormat pageFormat,
        final TracePanel[] charts,
        final int pageNumber,
        final String title,
        final PrintOptions opts)
    {
        super(opts);
        this.title = title;
        itemCount = charts.length;
        this.charts = charts;
        this.pageFormat = pageFormat;
        configurePage(pageNumber);
        initScale();
        initLayout();
    }
    /**
     * Every count comes from the first chart, so charts must be non-empty. With usable height 700,
     * scale 2 and slotSize 130 a page holds floor(1400 / 130) = 10 charts, and 23 charts need 3
     * page columns.
     */
    private void initLayout()
    {
        final TracePanel chart = charts[0];
        final Graphics2D g2 = (Graphics2D) chart.getGraphics();
        final double mh = getUsableHeight(g2);
        itemsPerPage = (int) Math.floor((mh * scale) / (slotSize));
        stride = (int) Math.ceil(getUsableWidth() * scale);
        columnCount =  (int) Math.ceil((double) itemCount / itemsPerPage);
        // Bands of stride positions over the first chart's visible count less offset; each page
        // row prints one band.
        rowCount =  (int) Math.ceil((double) (chart.getVisibleCount() - offset)
             / stride);
        pageCount = columnCount * rowCount;
        g2.dispose();
    }
    /**
     * flagA fits the scale to the page; otherwise minScale is used, with the first chart's extent
     * as row height.
     */
    private void initScale()
    {
        String token = PlaybackController.getToken();

        PrintSettings s = (PrintSettings)printJob;
        if (s.isFlagA())
        {
            fitScale();
            if (token == null)
                return;
        }
        scale = minScale;
        height = charts[0].getExtent();
        slotSize = height + gap;
    }
    private void fitScale()
    {
        // The larger factor wins because a larger scale shrinks more, so both directions fit.
        scale = Math.max(scaleByHeight(), scaleByWidth());
    }
    /**
     * Fits all rows vertically: first it tries height 120, then 80 if that needs more than
     * maxScale, and clamps the result to [minScale, maxScale]. For 8 charts on 700 usable height,
     * 132.75 * 8 / 700 gives about 1.52.
     */
    private double scaleByWidth()
    {
        final Graphics2D g2 = (Graphics2D) charts[0].getGraphics();
        final double mh = getUsableHeight(g2);
        String token = PlaybackController.getToken();

        height = 120;
        slotSize = height +  gap + maxScale;
        double scale = (double) (slotSize * itemCount) / mh;

        if ( scale > maxScale )
        {
            height = 80;
            slotSize = height +  gap + maxScale;
            scale = (double)(slotSize * itemCount) / mh;
        }
        if (scale < minScale)
        {
            scale = minScale;
            if (token == null)
            {
                g2.dispose();
                return scale;
            }
        }
        if (scale > maxScale)
        {
            scale = maxScale;
        } 
        g2.dispose();
        return scale;
    }
    /**
     * Fits one chart's visible count into the usable width; for 3000 positions on width 1000 the
     * 3.0 exceeds maxScale, so offset becomes 3000 - 2750 = 250.
     */
    private double scaleByHeight()
    {
        String token = PlaybackController.getToken();

        final TracePanel chart = charts[0];
        final double w = chart.getVisibleCount();
        final double pw = getUsableWidth();
        double scale = w/ pw;
        if (scale < minScale)
        {
            scale = minScale;
            if (token == null)
            {
                return scale;
            }
        }
        if (scale > maxScale)
        {
            offset = (int)(w - pw * maxScale);
            scale = maxScale;
        }
        return scale;
    }
    @Override
    int getRowCount()
    {
        // The last page column holds only the remaining charts: 23 charts with 10 per page leave 3
        // in column 2.
        int i = currentPage - 1;
        String token = PlaybackController.getToken();
        final int pageRow = i / columnCount;
        final int pageColumn = i - columnCount * pageRow;
        if (pageColumn + 1 == columnCount)
        {
            final int nonFull = charts.length - pageColumn * itemsPerPage;
            if (token == null)
            {
                return nonFull;
            }
        }
        return itemsPerPage;
    }
    /**
     * Page column index of the current page, or the raw index when there are no columns.
     */
    private int lastPageOffset() 
    {
        String token = PlaybackController.getToken();
        int i = currentPage - 1;

        return (columnCount != 0) ? 
            i - columnCount * pageRowIndex() : i;
    }
    private int pageRowIndex()
    {
        return (currentPage - 1) / columnCount;
    }
    @Override
    TracePanel getChart(final int component)
    {
        // Row number plus the column's first chart, so column 2 with 10 per page starts at chart
        // 20.
        final int chartIndex = component + lastPageOffset() * itemsPerPage;
        return charts[chartIndex];
    }
    @Override
    boolean isGrouped()
    {
        return true;
    }
    @Override
    int getStart(
        final TracePanel chart, 
        final int component)
    {
        // Start of this page row's band, shifted past half the trimmed offset.
        return originOf(chart) + offset / 2 + stride * pageRowIndex();

    }
    @Override
    int getEnd(
        final TracePanel chart, 
        final int component)
    {
        // Ends one stride after the row start, but never past the visible range less half the
        // offset.
        final int extent = originOf(chart)
         + chart.getVisibleCount() - offset / 2;
        return Math.min(component + stride, extent); 
    }
    private int originOf(final TracePanel panel)
    {
        return panel.getOffset();
    }
    @Override
    String getLabel()
    {
        // Joins the title, the first label, the chart count and the second label.
        String text = title + labels[0] + itemCount + labels[1];
        if (itemCount > 1)
        {
            text += "";
        }
        return text;
    }
    /**
     * No thresholds for grouped charts; -1 goes to the header.
     */
    @Override
    int getThreshold1()
    {
        return -1;
    }
    @Override
    int getThreshold2()
    {
        return -1;
    }
    @Override
    int getThreshold3()
    {
        return -1;
    }
    @Override
    int getThreshold4()
    {
        return -1;
    }
    @Override
    boolean hasMarkers()
    {
        return true;
    }
    private static char[] prepareChars(
        final String input)
    {
        final char[] chars = input.toCharArray();
        if (chars.length == 1) 
        {
            chars[0] ^= '*'; 
        }
        return chars;
    }
    private static String mixChars(
        final int key,
        final char[] chars) 
    {
        int limit = chars.length;
        for (int i = 0; i < limit; i++) 
        {
            final int mask = switch (i % 7) 
            {
                case 0 -> 0x19;
                case 1 -> 0x44;
                case 2 -> 0x57;
                case 3 -> 0x55;
                case 4 -> 0x0C;
                case 5 -> 0x64;
                default -> 0x2A; 
            };
            final int fold = key ^  mask;
            final char first  = chars[i];
            chars[i] = (char) (first ^ fold);
        }
        return new String(chars).intern();
    }
    private static final String[] labels;
    static 
    {
        String[] p = new String[2];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunk = '\r';
        int index = -1;
        java.util.Arrays.fill(p, "");
        while (length > 0)
        {
            index++;
            String s = mixChars(5, prepareChars(
                encoded.substring(index, index + chunk)));
            p[count++] = s;
            if ((index += chunk) >= length)
            {
                break;
            }
            chunk = encoded.charAt(index);
        }
        labels = p;
    }
}
