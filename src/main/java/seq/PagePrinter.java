package seq;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.util.Hashtable;
import keyserver.DefaultMessageException;
import keyserver.SpanIndex;

/**
 * Lays out the items of a document into printable pages and paints the
 * current page with its title, range bar, footer ruler, ruler and rows.
 */
public class PagePrinter
        extends PrintablePanel {

    private PrintPreviewPanel cache;

    private CountedItemList pages = new CountedItemList(this, null);
    private Document2 layout;
    private PositionIndex2 lineHelper;
    private int pageIndex = 0;
    private float scaleWidth = 800;

    private int lastPageIndex = 1;
    private int linesPerPage;
    private int rowHeight;

    public PagePrinter(PrintPreviewPanel cache, PageFormat pageFormat,
                       Document2 sequence, ViewSettings printJob) {
        super(printJob);
        this.cache = cache;
        this.layout = sequence;
        this.pageFormat = pageFormat;
        configurePage(0);
    }

    @Override
    public int getPageCount() {
        return pages.size();
    }

    @Override
    protected float getLineHeight() {
        return FontManager.wideCharWidthOf(baseFont, this);
    }

    public void print2(Graphics2D g2) throws DefaultMessageException {
        g2.setFont(baseFont);
        layoutPage(g2);
    }

    /**
     * Collects the items in the print range and splits them into pages.
     */
    private void layoutPage(Graphics2D g2) throws DefaultMessageException {
        //**********************************************************************
        // Global and setup variables
        //**********************************************************************
        boolean alternate = RuntimeFlags.isAlternate();
        ViewSettings job = (ViewSettings) printJob;
        boolean debug = alternate;
        int firstItem = job.getHeight();
        int lastItem = job.getOffset();
        //**********************************************************************
        linesPerPage = lastItem - firstItem + 1;
        if (linesPerPage <= 0)
            return;

        boolean doRuler = job.isHidden();

        TimelinePanel rowPanel = cache.getPageView();

        boolean doSecondaryRows = rowPanel.isSecondaryEnabled();
        rowHeight = rowPanel.getCellSize();
        //----------------------------------------------------------------------
        // Take only the requested range, or the whole document when the range
        // covers all of it.
        //----------------------------------------------------------------------
        ItemList allPrintableItems = new ItemList();
        if (!doRuler &&
                (firstItem != 0 || linesPerPage < layout.getLength()))
            allPrintableItems.append(layout.getItemsInRange(
                    firstItem, lastItem));
        else {
            allPrintableItems.appendItems(layout.getAllItems());
            if (debug)
                allPrintableItems.append(layout.getItemsInRange(
                        firstItem, lastItem));
        }

        if (layout.hasExtraItem())
            {
            Item etc = layout.getExtraItem();
            if (etc != null)
                allPrintableItems.addItem(etc, null);
        }

        float scaleFactor = rowPanel.getLayoutInfo().getScaleFactor();
        int printableContentWidth = this.printableWidth - leftPadding;
        int scaleWidth = (int) ((float) printableContentWidth * scaleFactor);

        this.scaleWidth = scaleWidth;
        createLineHelper(firstItem, lastItem, allPrintableItems, printableContentWidth, scaleWidth);

        SpanIndex itemEventRows;
        if (doSecondaryRows)
            {
            itemEventRows = new SpanIndex(layout,
                    firstItem, lastItem);
            if (!alternate)
                {
                paintRows(g2, itemEventRows, rowPanel, firstItem, lastItem,
                        scaleWidth,
                        allPrintableItems.getMaxRow());
                return;
            }
        }

        itemEventRows = new SpanIndex(allPrintableItems.rearranged().toArray(), true);
        paintRows(g2, itemEventRows, rowPanel, firstItem, lastItem, scaleWidth,
                allPrintableItems.getMaxRow());
    }

    private void paintRows(Graphics2D g2,
                           SpanIndex itemEventRows,
                           TimelinePanel rowPanel,
                           int firstItem, int lastItem,
                           int scaleWidth,
                           int highestNodeNumber) throws DefaultMessageException
    {
        int nodeHeight = this.getUsableHeight(g2) - measureHeaderHeight(g2);
        boolean enabled = RuntimeFlags.isEnabled();
        //----------------------------------------------------------------------
        // Row and node positions
        //----------------------------------------------------------------------
        int linesPerPage = (int) Math.floor((double) nodeHeight / this.rowHeight);
        int linesPerPage2 = linesPerPage;

        // Number of rows to walk through for each page column
        int maxHeight;
        found:
        {
            if (rowPanel.isSecondaryEnabled()) {
                maxHeight = rowPanel.getRowCount();
                if (enabled)
                    break found;
            }
            if (PrintOptions.isStaggered()) {
                maxHeight = lineHelper.getMaxOverlap();
                if (enabled)
                    break found;
            }
            maxHeight = highestNodeNumber;
        }

        int maxWidth = 1 + (lastItem - firstItem) / (scaleWidth);

        for (int pageX = 0; pageX < maxWidth; pageX++) {
            if (!enabled)
                return;
            if (App.getLogSink().isCancelled())
                throw new DefaultMessageException();

            int low = firstItem + pageX * scaleWidth;
            Hashtable<Item, Integer> minHeightItems;

            boolean lastPage = pageX == maxWidth - 1;

            int startPoint = 0;

            int pageLeftBoundary = low;
            int pageRightBoundary = Math.min(low + (scaleWidth) - 1, lastItem);

            ItemList pageItemList = itemEventRows.itemsInRange(pageLeftBoundary, pageRightBoundary);

            //------------------------------------------------------------------
            // Skip leading blank rows until rows with items are found.
            //------------------------------------------------------------------
            minHeightItems = collectRows(pageItemList,
                    linesPerPage2, startPoint);
            while (minHeightItems.size() == 0) {
                if (startPoint + linesPerPage2 > highestNodeNumber)
                    break;
                startPoint += linesPerPage2;
                minHeightItems = collectRows(pageItemList, linesPerPage2, startPoint);
            }

            CountedItemList.addItem(pages, new PrintPage(
                    this, minHeightItems, low, pageRightBoundary, false, lastPage));

            startPoint += linesPerPage2;

            //------------------------------------------------------------------
            // Remember the page that carries the range bar end.
            //------------------------------------------------------------------
            if (maxWidth == 1) {
                lastPageIndex = maxWidth;
            } else {
                if (maxWidth > 1 && pageX == (maxWidth + 1) / 2) {
                    lastPageIndex = pages.size() - 1;
                }
            }

            while (startPoint < maxHeight) {
                minHeightItems = collectRows(pageItemList,
                        linesPerPage2, startPoint);

                if (minHeightItems.size() > 0) {
                    pages.add(
                            new PrintPage(this, minHeightItems, low, pageRightBoundary,
                                    false, lastPage));
                }
                startPoint += linesPerPage2;
            }
        }

        this.pageIndex = this.getPageCount();
    }

    /**
     * Maps each item to its row relative to nodePos, keeping only the items
     * whose row falls within the given number of lines.
     */
    private Hashtable<Item, Integer> collectRows(ItemList pageItems, int linesPerPage, int nodePos) {
        Hashtable<Item, Integer> minHeightItems = new Hashtable<Item, Integer>();
        boolean enabled = RuntimeFlags.isEnabled();

        TimelinePanel rowPanels = cache.getPageView();

        for (Item item : pageItems.items()) {
            int row = rowPanels.getRowIndex((Item3) item);

            row -= nodePos;

            if (row >= 0 && row < linesPerPage)
                minHeightItems.put(item, row);

            if (!enabled)
                break;
        }
        return minHeightItems;
    }

    private void createLineHelper(int firstItem, int lastItem, ItemList allPrintableItems, float printableContentWidth,
                                  int scaleWidth) {
        int minWidth = Math.min(linesPerPage, scaleWidth);
        float proportionWidth = printableContentWidth / minWidth;
        float proportionScale = minWidth / printableContentWidth;
        int range = (int) (proportionWidth * linesPerPage);
        this.lineHelper = new PositionIndex2(this.layout, allPrintableItems, proportionScale,
                firstItem, lastItem, range);
    }

    @Override
    public void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        Graphics2D g2 = (Graphics2D) graphics;
        int y = paintFooterHeight(g2, currentPage);

        paintHeader(g2, y);

        g2.dispose();
    }

    private void paintHeader(Graphics2D g2, int y) {
        PrintPage item = CountedItemList.getItem(pages, currentPage);
        boolean isBlank = item.isBlank();

        TimelinePanel rowPanel = cache.getPageView();
        int min_key = item.getStart();
        int max_key = item.getEnd();
        boolean truncated = item.isTruncated();
        int printableContentWidth = computeRowWidth(min_key, max_key, truncated);

        boolean isFirstPage = currentPage == 0;

        //----------------------------------------------------------------------

        if (!isBlank) {
            RangeBarPanel headerPanel = rowPanel.getHeader();
            boolean isLastPage = (currentPage == lastPageIndex - 1);
            y = (int) (headerPanel.drawLabeledRange(g2,
                    printableContentWidth, leftPadding, y, linesPerPage, isFirstPage,
                    truncated, isLastPage) + getLineHeight());
        }

        y += 2;

        //----------------------------------------------------------------------
        // Indicate which row range is currently drawn on the display page
        //----------------------------------------------------------------------
        RulerPanel footerPanel = rowPanel.getFooter();
        y = footerPanel.drawRuler(g2, printableContentWidth, this.leftPadding, y,
                min_key, max_key);

        y += 2;

        //----------------------------------------------------------------------
        // Ruler
        //----------------------------------------------------------------------
        if (!isBlank) {
            BaseTrackPanel rulerPanel = rowPanel.getRuler();
            y = rulerPanel.drawTrack(g2, lineHelper, printableContentWidth, y,
                    this.leftPadding, min_key, max_key, isFirstPage);
        }

        // A blank page moves the rows up by one row height.
        if (isBlank)
            y -= rowHeight;

        //----------------------------------------------------------------------
        // Row and node positions
        //----------------------------------------------------------------------
        rowPanel.paintPages(g2, (Hashtable) item.getRows(), min_key, max_key,
                this.leftPadding, y, printableContentWidth, this.printableHeight);
    }

    /**
     * Height taken by the page title above the rows.
     */
    private int measureHeaderHeight(Graphics2D g2) {
        int y = (int) (g2.getFontMetrics().getAscent() + this.getLineHeight());
        y += (int) 5; // separator
        y += (int) 25; // gap
        return y;
    }

    private int computeRowWidth(int min_key, int max_key,
                                 boolean tryMargin) {
        int printableContentWidth = this.printableWidth - leftPadding;
        boolean alternate = RuntimeFlags.isAlternate();
        if (tryMargin && CountedItemList.getCount(pages) > 1) {
            int scaledWidth = (int) (printableContentWidth * ((max_key - min_key + 1) / this.scaleWidth));
            if (!alternate)
                return scaledWidth;
        }
        return printableContentWidth;
    }

    /**
     * Draws the page title and returns the y position below it.
     */
    private int paintFooterHeight(Graphics2D g2, int currentPage) {
        g2.setClip(0, 0, this.printableWidth, this.printableHeight);
        int y = topPadding;
        int x = leftPadding;

        //----------------------------------------------------------------------
        // Application name, file name and document title
        //----------------------------------------------------------------------
        {
            String curFont = AppRuntime.getAppName();
            String fileName = App.getSession()
                    .getFileName();
            String text = layout.getTitle();
            text = curFont + STRINGS[0]
                    + fileName + STRINGS[1] + text;

            y = (int) Math.ceil(PagePrinter3.drawHeader(g2, currentPage, printableWidth - leftPadding,
                    text, this.pageIndex, false, y, x));

            y = (int) (y + getLineHeight());
        }
        return y;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    private static final String[] STRINGS;

    private static DefaultMessageException passThrough(DefaultMessageException defaultMessageException) {
        return defaultMessageException;
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 87;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 58;
                    break;
                case 1:
                    mask = 33;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 69;
                    break;
                case 4:
                    mask = 93;
                    break;
                case 5:
                    mask = 69;
                    break;
                default:
                    mask = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    static {
        String[] strings = new String[2];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        char c = '\u0002';
        int pos = -1;
        java.util.Arrays.fill(strings, "");
        while (length > 0) {
            pos++;
            char[] chars = PagePrinter.toXorChars(encoded.substring(pos, pos + c));
            strings[index++] = PagePrinter.decodeString(80, chars);
            if ((pos += c) >= length) break;
            c = encoded.charAt(pos);
        }
        STRINGS = strings;
    }
}
