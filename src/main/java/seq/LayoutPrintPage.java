package seq;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import keyserver.DefaultMessageException;
import keyserver.EmptyException;
import keyserver.SpanIndex;

/**
 * Handles printing in current view layout
 */
public class LayoutPrintPage extends PrintablePanel {
    // gap between the row labels and the symbols
    private int labelGap;
    // columns taken by the row labels in the first page
    private int labelColumns;
    // number of columns in a page
    private int columnCount;
    private ItemList4 pages = new ItemList4(this, null);
    Document2 model;
    private int charWidth;
    int lineHeight;
    
    private PassageFinder passageFinder;
    // whether to compare to reference sequence
    private boolean compareToReference = false;
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0002';
        int pos = -1;
        int key = 40;
        boolean secondPart = false;
        java.util.Arrays.fill(decoded, "");
        while (packedLength > 0) {
            String part = packed.substring(++pos, pos + partLength);
            decoded[count++] = decode(key, prepare(part));
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            // continue with the second packed literal
            packed = "";
            packedLength = "".length();
            partLength = '\u000f';
            pos = -1;
            key = 31;
            secondPart = true;
        }
        STRINGS = decoded;
    }
    
    public LayoutPrintPage(Document2 model, PageFormat fmt, ViewSettings st, 
            double fontScale, int rowsInPage) {
        super(st);
        pageFormat = fmt;
        this.model = model;
        passageFinder = new PassageFinder(model);
        
        setFontSize(st.g());
        charWidth = measureCharWidth();
        lineHeight = computeRowCount();
        
        configurePage(rowsInPage);
        compareToReference = App.n().a(STRINGS[4], 
                false);
        updateFontScale(fontScale);
    }
    
    private int measureCharWidth() {
        FontMetrics fm = getFontMetrics(baseFont);
        return fm.charWidth('W');
    }
    
    private int computeRowCount() {
        return FontManager.b(baseFont, this);
    }
    
    private void setFontSize(int n) {
        baseFont = FontManager.a(FontManager.b(1), 0, n);
    }
    
    /**
     * Determines the number of columns that are printed in the first
     * and subsequent pages
     */
    private void layoutPages(int rowsInPage) {
        int width = getUsableWidth();
        labelGap = 3;
        int labelledWidth = width - (getMaxWidth() + labelGap);
        int colsInPage = (int) Math.floor((double) labelledWidth / charWidth);
        int colsTotal = (int) Math.floor((double) width / charWidth);
        int labelledCols = lastIndexInPage(colsInPage, rowsInPage);
        int fullCols = lastIndexInPage(colsTotal, rowsInPage);
        ViewSettings st = (ViewSettings) printJob;
        if (st.e()) {
            // only the first page carries the row labels
            columnCount = fullCols;
            labelColumns = fullCols - labelledCols;
        } else {
            columnCount = labelledCols;
            labelColumns = 0;
        }
    }
    
    public void printSequence(Graphics2D g2) throws DefaultMessageException {
        ViewSettings st = (ViewSettings) printJob;
        int rowsInPage = computeLineCount(g2);
        int start = 0;
        if (st.c()) {
            start = st.a();
        }
        layoutPages(start);
        g2.setFont(baseFont);
        EntryList3 second = buildPage(rowsInPage);
        paintPage(second, g2);
    }
    
    // number of columns that fit, rounded down to whole blocks
    private int lastIndexInPage(int maxCol, int rowsInPage) {
        if (rowsInPage <= 0 || rowsInPage >= maxCol) {
            return maxCol;
        }
        int toPrint = (int) Math.floor((maxCol + 1) * rowsInPage / (rowsInPage + 1));
        return toPrint - toPrint % rowsInPage;
    }
    
    // builds model of page to print
    private EntryList3 buildPage(int lineCount) 
    throws DefaultMessageException {
        ViewSettings st = (ViewSettings) printJob;
        EntryList3 entries = new EntryList3(this);
        int iStart = st.b();
        int iEnd = st.d();
        SpanIndex spans = new SpanIndex(model.a1(), st.f());
        for (int i = iStart; i <= iEnd; i = pageEnd(i) + 1) {
            if (App.o().f()) {
                throw new DefaultMessageException();
            }
            int end = pageEnd(i);
            ItemList lines = createRow(spans, i, end);
            PageItem printIndex = new PageItem(this, i, end, lineCount, null);
            for (int j = 0, jEnd = lines.j(); j < jEnd; j++) {
                if (PageItem.a(printIndex)) {
                    PageItem.a(printIndex, lines.b(j));
                } else {
                    entries.a(printIndex);
                    printIndex = new PageItem(this, i, end, lineCount, null);
                    PageItem.a(printIndex, lines.b(j));
                }
            }
            entries.a(printIndex);
        }
        return entries;
    }
    
    private Item currentSelection() {
        return model.a_() ? App.ax().e(model) : null;
    }
    
    // last column printed in the part that begins at start
    private int pageEnd(int start) {
        ViewSettings st = (ViewSettings) printJob;
        boolean f = start == st.b();
        if (st.e() && !f) {
            return Math.min(st.d(), start + columnCount - 1);
        } else {
            return Math.min(st.d(), start + columnCount - labelColumns - 1);
        }
    }
    
    private ItemList createRow(SpanIndex spans, int start, int end) {
        ViewSettings st = (ViewSettings) printJob;
        ItemList lines;
        if (st.e()) {
            lines = new ItemList();
            lines.b(model.a1());
        } else {
            lines = spans.itemsInRange(start, end);
            addHighlightListener(lines);
        }
        applySelection(lines);
        return lines;
    }
    
    private void addHighlightListener(ItemList lines) {
        lines.a(new RowComparator(this, model.a4(), null));
    }
    
    private void applySelection(ItemList lines) {
        Item selection = currentSelection();
        if (selection == null || !lines.g(selection)) {
            return;
        }
        lines.a(selection, null);
        boolean r = settings.eq();
        lines.a(
            selection, 
            r ? lines.j() : 0);
    }
    
    private void paintPage(EntryList3 lines, Graphics2D g2) 
    throws DefaultMessageException {
        int pageHeight = getPageHeight(g2);
        int listSize = lines.size();
        boolean f = true;  // nothing placed in the page yet
        PageList page = new PageList(this, pageHeight, null);
        ViewSettings st = (ViewSettings) printJob;
        for (int i=0; i<listSize; i++) {
            if (App.o().f()) {
                throw new DefaultMessageException();
            }
            PageItem sel = lines.a(i);
            if (st.e() && f) { // the first entry always goes into the current page
                PageList.a(page, sel);
                f = false;
            } else if (st.e() || !PageList.b(page, sel)) {
                ItemList4.a(pages, page);
                page = new PageList(this, pageHeight, null);
                PageList.a(page, sel);
                f = false;
            } else {
                PageList.a(page, sel);
            }
        }
        ItemList4.a(pages, page);
    }
    
    // number of lines that fit in a page
    private int computeLineCount(Graphics2D g2) {
        double pageCount = (double) getPageHeight(g2) / lineHeight;
        pageCount -= 2;
        int indices = TextWrapper.a(model);
        if (indices > 0) {
            pageCount -= (indices + 1);
        }
        return (int) Math.floor(pageCount);
    }
    
    // computes the width of the row labels
    private void updateFontScale(double scale) {
        FontMetrics fm = getBaseFontMetrics();
        Item[] rows = model.a1();
        int strWidth = 0;
        for (int i=0; i<rows.length; i++) {
            strWidth = Math.max(strWidth, fm.stringWidth(
                ScrollListPanel.b(rows[i])));
        }
        strWidth = Math.max(strWidth, fm.stringWidth(
                ScrollListPanel.b(model)));
        if (scale < 1) {
            strWidth = (int) Math.floor(strWidth * scale);
        }
        // labels take at most half of the printable width
        int limit = printableWidth / 2;
        if (strWidth > limit) {
            strWidth = limit;
        }
        setMaxWidth(strWidth);
    }

    @Override
    public int getPageCount() {
        return pages.size();
    }
    
    private int getTotalPages() {
        return pageOffset + pages.size();
    }
    
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        int lineY = paintHeader(g2, currentPage);
        PageList pageList = ItemList4.a(pages, currentPage);
        for (int i=0, iEnd = PageList.a(pageList); i<iEnd; i++) {
            PageItem printIndex = PageList.a(
                pageList, i);
            lineY = paintRow(g2, printIndex, lineY);
        }
        g2.dispose();
    }
    
    private int paintRow(Graphics2D g, PageItem printIndex, int lineY) {
        g.setFont(baseFont);
        ItemList lines = PageItem.b(printIndex);
        int startX = PageItem.c(printIndex);
        int endX = PageItem.d(printIndex);
        int labelWidth = labelWidth(startX == ((ViewSettings) printJob).b());
        for (int j=0, jEnd = lines.j(); j<jEnd; j++) {
            Item symbolLine = lines.b(j);
            paintSymbols(g, symbolLine, startX, endX, lineY, labelWidth);
            lineY += lineHeight;
        }
        g.setBackground(Color.white);
        g.setColor(Color.black);
        paintRowBorder(g, lineY, printIndex, labelWidth);
        lineY += lineHeight;
        paintSymbols(g, model, PageItem.c(printIndex), 
            PageItem.d(printIndex), lineY, 
            labelWidth);
        lineY += lineHeight;
        if (PageItem.e(printIndex)) {
            double diffY = lineY + lineHeight * 0.75;
            lineY = (int) diffY;
            lineY = paintLabels(g, PageItem.c(printIndex), 
                PageItem.d(printIndex), lineY, 
                labelWidth);
        }
        lineY += rowHeight();
        g.setBackground(Color.white);
        g.setColor(Color.black);
        return lineY;
    }
    
    private int labelWidth(boolean f) {
        ViewSettings st = (ViewSettings) printJob;
        return (st.e() && !f) 
            ? leftPadding : (getMaxWidth() + labelGap + leftPadding);
    }
    
    private void paintRowBorder(Graphics2D g, int lineY, 
            PageItem item, int leftX) {
        int colCount = PageItem.d(item) - PageItem.c(item) + 1;
        int endX = leftX + visibleColumns(colCount - 1) * charWidth + colCount * charWidth;
        int rightX = leftPadding + getUsableWidth();
        g.drawLine(leftPadding, lineY, endX, lineY);
        ViewSettings st = (ViewSettings) printJob;
        int startY = PageItem.c(item);
        if (st.c()) {
            for (int i = 0; i < colCount; i += st.a()) {
                drawTick(i, startY, leftX, lineY, g, rightX);
            }
        } else {
            for (int i = 0; i < colCount; i += 1) {
                int colIndex = model.a(i + startY);
                if (PagePrinter3.a(colIndex)) {
                    drawTick(i, startY, leftX, lineY, g, rightX);
                    i += 9 - (colIndex % 10);
                }
            }
        }
    }
    
    private void drawTick(int column, int firstColumn, int leftX, int topY, 
            Graphics2D g, int rightX) {
        int startX = columnX(column, leftX);
        int thickness = 2;
        startX = startX + charWidth / 2 - 1;
        int baseline = baselineY(topY);
        int h = baseline - topY;
        
        g.fillRect(startX, topY, thickness, h);
        int positionNumber = model.a(column + firstColumn);
        int lastX = startX + Math.max(charWidth / 4, thickness + 2);
        String s = String.valueOf(positionNumber);
        FontMetrics fm = getBaseFontMetrics();
        int numberEnd = lastX + fm.stringWidth(s);
        if (numberEnd <= rightX) {
            g.drawString(String.valueOf(positionNumber), lastX, baseline);
        }
    }
    
    private int columnX(int index, int startX) {
        return startX + visibleColumns(index) * charWidth + index * charWidth + 1;
    }
    
    private int baselineY(int startY) {
        FontMetrics fm = getBaseFontMetrics();
        return startY + lineHeight - fm.getDescent() - 1;
    }
    
    // number of block gaps before the given column
    private int visibleColumns(int distance) {
        int distanceBand = 0;
        int positionBand = 0;
        ViewSettings st = (ViewSettings) printJob;
        if (st.c() && st.a() > 0) {
            distanceBand = (int) Math.floor((columnCount - 1) / st.a());
            positionBand = (int) Math.floor(distance / st.a());
        }
        return Math.min(positionBand, distanceBand);
    }
    
    private void paintSymbols(Graphics2D g, Item item, int startX, int endX,
            int startY, int leftX) {
        g.setBackground(Color.white);
        g.setColor(Color.black);
        int lastY = baselineY(startY);
        ViewSettings st = (ViewSettings) printJob;
        if (st.e() && startX != st.b()) {
            paintResidues(g, item, settings, startY, startX, endX, leftX);
            return;
        }
        FontMetrics fm = getBaseFontMetrics();
        String text = getCachedText(item, fm);
        if (isSelected(item)) {
            g.setColor(settings.er());
            fm = g.getFontMetrics();
            int diffY = fm.getAscent() + 1;
            int w = fm.stringWidth(text) + 2;
            g.fillRect(leftPadding, lastY - diffY, w, lineHeight);
            g.setColor(Color.black);
        }
        if (st.h() && item.b()) {
            g.setColor(Color.red);
        }
        if (!compareToReference || item != model) {
            g.drawString(text, leftPadding, lastY);
        }
        g.setColor(Color.black);
        paintResidues(g, item, settings, startY, startX, endX, leftX);
    }
    
    private boolean isSelected(Item item) {
        if (((ViewSettings) printJob).h()) {
            Item selection = currentSelection();
            boolean suppressed = App.n().a(
                STRINGS[7], false);
            if (selection != null && selection == item) {
                if (!suppressed) {
                    return true;
                }
            }
        }
        return false;
    }
    
    private void paintSequenceLine(Graphics2D g2, TextWrapper text, int bottom, int left) {
        FontMetrics fm = getFontMetrics(baseFont);
        if (fm == null) {
            return;
        }
        String sequence = null;
        boolean isQuality = (settings.bG() == 1);
        int q = settings.bH();
        if (isQuality) {
            sequence = text.a(q);
        } else {
            sequence = text.a();
        }
        String annotation = text.b();
        StringBuffer block = new StringBuffer();
        StringBuffer seq = new StringBuffer();
        int firstColumn = sequence.length() - 1;
        int lastColumn = 0;
        // index into the sequence, advanced only for non-marker characters
        int column = 0;
        for (int i=0; i<annotation.length(); i++) {
            char ch = annotation.charAt(i);
            block.append(ch);
            if (ch != '*') {
                seq.append(sequence.charAt(column));
                firstColumn = Math.min(firstColumn, column);
                lastColumn = Math.max(lastColumn, column);
                column++;
                continue;
            }
            if (block.length() <= 1) {
                continue;
            }
            // paint block
            paintBlock(g2, block, seq, bottom, 
                columnX(firstColumn, left), 
                columnX(lastColumn + 1, left));
            seq = new StringBuffer();
            block = new StringBuffer();
            firstColumn = sequence.length() - 1;
            lastColumn = 0;
        }
        if (block.length() > 0) {
            // paint block
            paintBlock(g2, block, seq, bottom, 
                columnX(firstColumn, left), 
                columnX(lastColumn + 1, left));
        } 
    }

    private void paintBlock(Graphics2D g2, StringBuffer block,
            StringBuffer sequence, int bottom, int startX, int endX) {
        int w = baseFont.getSize() - 1;
        Font smallerFont = FontManager.a(baseFont, 0, w);
        FontMetrics fm = getFontMetrics(smallerFont);
                
        int top = bottom - fm.getMaxAscent();
        int lower = (int) (top + lineHeight * 0.75);
        int h = lower - top - 1;
        w = endX - startX;
        boolean inFrame = false;
        boolean outFrame = false;
        char c;
        for (int i=0; i<block.length(); i++) {
            c = block.charAt(i);
            if (c == '0') {
                inFrame = true;
            }
            if (c == '1') {
                outFrame = true;
            }
        }
        if (inFrame && outFrame) {
            throw new EmptyException(STRINGS[2]);
        } 
        if (block.charAt(0) == '*') {
            drawSeparator(g2, startX, top, startX, lower);
        }
        if (block.length() > 1) {
            c = block.charAt(block.length() - 1);
            if (c == '*') {
                drawSeparator(g2, endX, top, endX, lower);
            }
        }
        ViewSettings styles = (ViewSettings) printJob;
        if (styles.h()) {
            Color frameColor = Color.white;
            Color inFrameColor = settings.bL();
            Color outFrameColor = settings.bM();
            if (inFrame) {
                frameColor = inFrameColor;
            } else if (outFrame) {
                frameColor = outFrameColor;
            }
            g2.setColor(frameColor);
            int diffX = Platform.a() ? 1 : 1;
            int diffY = Platform.a() ? 1 : 0;
            int diffW = Platform.a() ? -1 : -1;
            int diffH = Platform.a() ? 0 : 1;
            g2.fillRect(
                startX + diffX, 
                top + diffY, 
                w + diffW, 
                h + diffH);
        }
        String text = new String(sequence);
        boolean isCentered = (settings.bG() == 2);
        boolean hasBlocks = styles.c();
        int diffBarX = 1;
        if (isCentered && hasBlocks) {
            text = text.trim();
            diffBarX = (w - fm.stringWidth(text)) / 2;
        }
        g2.setColor(Color.black);
        g2.drawString(text, startX + diffBarX, bottom);
        int textW = fm.stringWidth(text.trim());
        if (textW > 0) {
            drawSeparator(g2, startX, top, endX, top);
            drawSeparator(g2, startX, lower, endX, lower);
        }
    }
    
    private void drawSeparator(Graphics2D g2, int startX, int startY,
            int endX, int endY) {
        g2.setColor(settings.aZ());
        g2.drawLine(startX, startY, endX, endY);
        g2.setColor(Color.black);
    }

    private int paintLabels(Graphics2D g2, int startX, int endX, int y, 
            int leftX) {
        TextWrapper[] texts = passageFinder.a(startX, endX);
        String[] labelCodes = labelStrings();
        FontMetrics fm = g2.getFontMetrics();
        for (int i=0; i<texts.length; i++) {
            if (i < labelCodes.length) {
                g2.setColor(Color.black);
                g2.drawString(
                    getLabel(labelCodes[i], fm), 
                    leftPadding, 
                    y);
            }
            paintSequenceLine(g2, texts[i], y, leftX);
            y = (int) (y + lineHeight * 0.75);
        }
        return y;
    }
    
    private String[] labelStrings() {
        String type = settings.bK();
        if (type.equals(STRINGS[6])) {
            String[] codes = passageFinder.e();
            if (codes.length == 1 && codes[0].equals(STRINGS[5])) {
                codes[0].equals(STRINGS[1]);
            }
            return codes;
        }
        return new String[] { STRINGS[1] };
    }
    
    private void paintResidues(Graphics g, Item item, ThemeSettings st, 
            int top, int startX, int endX, int leftX) {
        int length = item.d();
        FontMetrics fm = getBaseFontMetrics();
        int y = baselineY(top);
        top++;
        ViewSettings view = (ViewSettings) printJob;
        boolean highlightReferenceSequence = (item == model);
        boolean highlightAllSequence = view.h();
        boolean useReference = settings.cS() && !highlightReferenceSequence;
        for (int i=startX; i<=endX; i++) {
            int x = columnX(i - startX, leftX);
            int j = i - item.c();
            char c;
            DisplaySettings cell = null;
            boolean isGap = false;
            if (j >= 0 && j < length) {
                cell = item.k(j);
                c = cell.e();
                if (cell.c()) {
                    isGap = true;
                    if (!view.f()) {
                        continue;
                    }
                }
            } else {
                c = ' ';
            }
            boolean updateMask = false;
            if (highlightReferenceSequence) {
                if (model.R(i)) {
                    updateMask = true;
                }
                if (compareToReference) {
                    c = updateMask ? '*' : '-';
                }
            } else if (i >= 0 && i < model.d()) {
                char source = model.l(i);
                if (!isGap 
                    && Character.toLowerCase(c) != Character.toLowerCase(source)) {
                    updateMask = true;
                } 
            }
            CellPainter.a(item, j, cell, c, st, x,
                x + charWidth/2 
                - fm.charWidth(c)/2, 
                    top, y, g, charWidth, lineHeight, 
                    updateMask,
                    false,
                    view.h(),
                    true,
                    highlightAllSequence,
                    useReference);
        }
        if (isSelected(item)) {
            Color color = settings.et();
            Graphics2D d = (Graphics2D) g;
            d.setColor(color);
            int frameTop = top - 1;
            int frameLeft = leftX;
            int frameRight = columnX(endX - startX, leftX) + charWidth;
            int frameBottom = frameTop + lineHeight - 1;
            d.drawLine(frameLeft, frameTop, frameRight, frameTop);
            d.drawLine(frameRight, frameTop, frameRight, frameBottom);
            d.drawLine(frameLeft, frameTop, frameLeft, frameBottom);
            d.drawLine(frameLeft, frameBottom, frameRight, frameBottom);
        }
    }
    
    private int paintHeader(Graphics2D g2, int page) {
        g2.setClip(0, 0, printableWidth, printableHeight);
        int top = topPadding;
        int left = leftPadding;
        String prefix = AppRuntime.F();
        String versionString = LayoutHelper.a(App.ax().a());
        String fileString = model.a();
        String projectString = prefix + STRINGS[0] + versionString
                + STRINGS[3] + fileString;
        boolean f = page == 0;
        int lastXIndex = columnCount - 1;
        ViewSettings st = (ViewSettings) printJob;
        if (st.e() && f) {
            lastXIndex -= labelColumns;
        }
        int lastX = columnX(lastXIndex, labelWidth(f)) + charWidth - this.leftPadding;
        double bottom = PagePrinter3.a(g2, 
                        pageOffset + page, 
                        lastX, projectString, getTotalPages(), 
                        false, 
                        top, 
                        left);
        return (int) Math.ceil(bottom + rowHeight() / 2);
    }
    
    // twice the line height
    final int rowHeight() {
        int rowHeight = lineHeight * 2;
        return rowHeight;
    }
    
    @Override
    protected float getLineHeight() {
        int rowHeight = rowHeight();
        return rowHeight / 2;
    }

    private static char[] prepare(String str) {
        char[] cv = str.toCharArray();
        if (cv.length == 1) {
            cv[0] ^= 0x37;
        }
        return cv;
    }

    private static String decode(int key, char[] gv) {
        for (int i = 0, cg = gv.length; i < cg; i++) {
            gv[i] ^= key ^ (i % 7 == 0 ? 0x60 : i % 7 == 1 ? 0x1c : i % 7 == 2 ? 0x6a
                    : i % 7 == 3 ? 0x3 : i % 7 == 4 ? 0x2b : i % 7 == 5 ? 0x25 : 0x37);
        }
        return new String(gv).intern();
    }

}
