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
public class LayoutPrintPage extends PrintablePanel implements SequencePrintView {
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
        
        setFontSize(st.getCount());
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
        return FontManager.lineHeightOf(baseFont, this);
    }
    
    private void setFontSize(int n) {
        baseFont = FontManager.deriveFontStyleSize(FontManager.getCachedFont(1), 0, n);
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
        if (st.isEnabled()) {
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
        if (st.isVisible()) {
            start = st.getWidth();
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
        int iStart = st.getHeight();
        int iEnd = st.getOffset();
        SpanIndex spans = new SpanIndex(model.getItems(), st.isSelected());
        for (int i = iStart; i <= iEnd; i = pageEnd(i) + 1) {
            if (App.getProgress().isCancelled()) {
                throw new DefaultMessageException();
            }
            int end = pageEnd(i);
            ItemList lines = createRow(spans, i, end);
            PageItem printIndex = new PageItem(this, i, end, lineCount, null);
            for (int j = 0, jEnd = lines.size(); j < jEnd; j++) {
                if (PageItem.hasRoom(printIndex)) {
                    PageItem.addRow(printIndex, lines.get(j));
                } else {
                    entries.addEntry(printIndex);
                    printIndex = new PageItem(this, i, end, lineCount, null);
                    PageItem.addRow(printIndex, lines.get(j));
                }
            }
            entries.addEntry(printIndex);
        }
        return entries;
    }
    
    private Item currentSelection() {
        return model.hasSelection() ? App.ax().findItemInFolder(model) : null;
    }
    
    // last column printed in the part that begins at start
    private int pageEnd(int start) {
        ViewSettings st = (ViewSettings) printJob;
        boolean f = start == st.getHeight();
        if (st.isEnabled() && !f) {
            return Math.min(st.getOffset(), start + columnCount - 1);
        } else {
            return Math.min(st.getOffset(), start + columnCount - labelColumns - 1);
        }
    }
    
    private ItemList createRow(SpanIndex spans, int start, int end) {
        ViewSettings st = (ViewSettings) printJob;
        ItemList lines;
        if (st.isEnabled()) {
            lines = new ItemList();
            lines.add(model.getItems());
        } else {
            lines = spans.itemsInRange(start, end);
            addHighlightListener(lines);
        }
        applySelection(lines);
        return lines;
    }
    
    private void addHighlightListener(ItemList lines) {
        java.util.Collections.sort(lines.items, new RowComparator(this, model.getItems(), null));
    }
    
    private void applySelection(ItemList lines) {
        Item selection = currentSelection();
        if (selection == null || !lines.contains(selection)) {
            return;
        }
        lines.items.remove(selection);
        boolean r = !settings.isAlignFirst();
        lines.items.add(
            r ? lines.size() : 0, selection);
    }
    
    private void paintPage(EntryList3 lines, Graphics2D g2) 
    throws DefaultMessageException {
        int pageHeight = getUsableHeight(g2);
        int listSize = lines.size();
        boolean f = true;  // nothing placed in the page yet
        PageList page = new PageList(this, pageHeight, null);
        ViewSettings st = (ViewSettings) printJob;
        for (int i=0; i<listSize; i++) {
            if (App.getProgress().isCancelled()) {
                throw new DefaultMessageException();
            }
            PageItem sel = lines.getEntry(i);
            if (st.isEnabled() && f) { // the first entry always goes into the current page
                PageList.addEntry(page, sel);
                f = false;
            } else if (st.isEnabled() || !PageList.fits(page, sel)) {
                ItemList4.addItem(pages, page);
                page = new PageList(this, pageHeight, null);
                PageList.addEntry(page, sel);
                f = false;
            } else {
                PageList.addEntry(page, sel);
            }
        }
        ItemList4.addItem(pages, page);
    }
    
    // number of lines that fit in a page
    private int computeLineCount(Graphics2D g2) {
        double pageCount = (double) getUsableHeight(g2) / lineHeight;
        pageCount -= 2;
        int indices = TextWrapper.currentLevel(model);
        if (indices > 0) {
            pageCount -= (indices + 1);
        }
        return (int) Math.floor(pageCount);
    }
    
    // computes the width of the row labels
    private void updateFontScale(double scale) {
        FontMetrics fm = getMetrics();
        Item[] rows = model.getItems();
        int strWidth = 0;
        for (int i=0; i<rows.length; i++) {
            strWidth = Math.max(strWidth, fm.stringWidth(
                ItemPainter.getLabel(rows[i])));
        }
        strWidth = Math.max(strWidth, fm.stringWidth(
                ItemPainter.getLabel(model)));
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
        return firstPage + pages.size();
    }
    
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        int lineY = paintHeader(g2, currentPage);
        PageList pageList = ItemList4.getItem(pages, currentPage);
        for (int i=0, iEnd = PageList.getCount(pageList); i<iEnd; i++) {
            PageItem printIndex = PageList.getEntry(
                pageList, i);
            lineY = paintRow(g2, printIndex, lineY);
        }
        g2.dispose();
    }
    
    private int paintRow(Graphics2D g, PageItem printIndex, int lineY) {
        g.setFont(baseFont);
        ItemList lines = PageItem.getRows(printIndex);
        int startX = PageItem.getStart(printIndex);
        int endX = PageItem.getEnd(printIndex);
        int labelWidth = labelWidth(startX == ((ViewSettings) printJob).getHeight());
        for (int j=0, jEnd = lines.size(); j<jEnd; j++) {
            Item symbolLine = lines.get(j);
            paintSymbols(g, symbolLine, startX, endX, lineY, labelWidth);
            lineY += lineHeight;
        }
        g.setBackground(Color.white);
        g.setColor(Color.black);
        paintRowBorder(g, lineY, printIndex, labelWidth);
        lineY += lineHeight;
        paintSymbols(g, model, PageItem.getStart(printIndex), 
            PageItem.getEnd(printIndex), lineY, 
            labelWidth);
        lineY += lineHeight;
        if (PageItem.hasTranslation(printIndex)) {
            double diffY = lineY + lineHeight * 0.75;
            lineY = (int) diffY;
            lineY = paintLabels(g, PageItem.getStart(printIndex), 
                PageItem.getEnd(printIndex), lineY, 
                labelWidth);
        }
        lineY += rowHeight();
        g.setBackground(Color.white);
        g.setColor(Color.black);
        return lineY;
    }
    
    private int labelWidth(boolean f) {
        ViewSettings st = (ViewSettings) printJob;
        return (st.isEnabled() && !f) 
            ? leftPadding : (getMaxWidth() + labelGap + leftPadding);
    }
    
    private void paintRowBorder(Graphics2D g, int lineY, 
            PageItem item, int leftX) {
        int colCount = PageItem.getEnd(item) - PageItem.getStart(item) + 1;
        int endX = leftX + visibleColumns(colCount - 1) * charWidth + colCount * charWidth;
        int rightX = leftPadding + getUsableWidth();
        g.drawLine(leftPadding, lineY, endX, lineY);
        ViewSettings st = (ViewSettings) printJob;
        int startY = PageItem.getStart(item);
        if (st.isVisible()) {
            for (int i = 0; i < colCount; i += st.getWidth()) {
                drawTick(i, startY, leftX, lineY, g, rightX);
            }
        } else {
            for (int i = 0; i < colCount; i += 1) {
                int colIndex = model.valueAt(i + startY);
                if (PagePrinter3.isSpecialPage(colIndex)) {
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
        int positionNumber = model.valueAt(column + firstColumn);
        int lastX = startX + Math.max(charWidth / 4, thickness + 2);
        String s = String.valueOf(positionNumber);
        FontMetrics fm = getMetrics();
        int numberEnd = lastX + fm.stringWidth(s);
        if (numberEnd <= rightX) {
            g.drawString(String.valueOf(positionNumber), lastX, baseline);
        }
    }
    
    private int columnX(int index, int startX) {
        return startX + visibleColumns(index) * charWidth + index * charWidth + 1;
    }
    
    private int baselineY(int startY) {
        FontMetrics fm = getMetrics();
        return startY + lineHeight - fm.getDescent() - 1;
    }
    
    // number of block gaps before the given column
    private int visibleColumns(int distance) {
        int distanceBand = 0;
        int positionBand = 0;
        ViewSettings st = (ViewSettings) printJob;
        if (st.isVisible() && st.getWidth() > 0) {
            distanceBand = (int) Math.floor((columnCount - 1) / st.getWidth());
            positionBand = (int) Math.floor(distance / st.getWidth());
        }
        return Math.min(positionBand, distanceBand);
    }
    
    private void paintSymbols(Graphics2D g, Item item, int startX, int endX,
            int startY, int leftX) {
        g.setBackground(Color.white);
        g.setColor(Color.black);
        int lastY = baselineY(startY);
        ViewSettings st = (ViewSettings) printJob;
        if (st.isEnabled() && startX != st.getHeight()) {
            paintResidues(g, item, settings, startY, startX, endX, leftX);
            return;
        }
        FontMetrics fm = getMetrics();
        String text = getCachedText(item, fm);
        if (isSelected(item)) {
            g.setColor(settings.getSelectionColor());
            fm = g.getFontMetrics();
            int diffY = fm.getAscent() + 1;
            int w = fm.stringWidth(text) + 2;
            g.fillRect(leftPadding, lastY - diffY, w, lineHeight);
            g.setColor(Color.black);
        }
        if (st.isLocked() && item.isFlagged()) {
            g.setColor(Color.red);
        }
        if (!compareToReference || item != model) {
            g.drawString(text, leftPadding, lastY);
        }
        g.setColor(Color.black);
        paintResidues(g, item, settings, startY, startX, endX, leftX);
    }
    
    private boolean isSelected(Item item) {
        if (((ViewSettings) printJob).isLocked()) {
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
        boolean isQuality = (settings.getPrintMode() == 1);
        int q = settings.getCodonMode();
        if (isQuality) {
            sequence = text.wrap(q);
        } else {
            sequence = text.wrapDefault();
        }
        String annotation = text.hyphenate();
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
        Font smallerFont = FontManager.deriveFontStyleSize(baseFont, 0, w);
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
        if (styles.isLocked()) {
            Color frameColor = Color.white;
            Color inFrameColor = settings.getInfoColor();
            Color outFrameColor = settings.getErrorColor();
            if (inFrame) {
                frameColor = inFrameColor;
            } else if (outFrame) {
                frameColor = outFrameColor;
            }
            g2.setColor(frameColor);
            int diffX = Platform.isMac() ? 1 : 1;
            int diffY = Platform.isMac() ? 1 : 0;
            int diffW = Platform.isMac() ? -1 : -1;
            int diffH = Platform.isMac() ? 0 : 1;
            g2.fillRect(
                startX + diffX, 
                top + diffY, 
                w + diffW, 
                h + diffH);
        }
        String text = new String(sequence);
        boolean isCentered = (settings.getPrintMode() == 2);
        boolean hasBlocks = styles.isVisible();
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
        g2.setColor(settings.getBorderColor());
        g2.drawLine(startX, startY, endX, endY);
        g2.setColor(Color.black);
    }

    private int paintLabels(Graphics2D g2, int startX, int endX, int y, 
            int leftX) {
        TextWrapper[] texts = passageFinder.find(startX, endX);
        String[] labelCodes = labelStrings();
        FontMetrics fm = g2.getFontMetrics();
        for (int i=0; i<texts.length; i++) {
            if (i < labelCodes.length) {
                g2.setColor(Color.black);
                g2.drawString(
                    truncateToWidth(labelCodes[i], fm), 
                    leftPadding, 
                    y);
            }
            paintSequenceLine(g2, texts[i], y, leftX);
            y = (int) (y + lineHeight * 0.75);
        }
        return y;
    }
    
    private String[] labelStrings() {
        String type = settings.getDisplayMode();
        if (type.equals(STRINGS[6])) {
            String[] codes = passageFinder.getLabels();
            if (codes.length == 1 && codes[0].equals(STRINGS[5])) {
                codes[0].equals(STRINGS[1]);
            }
            return codes;
        }
        return new String[] { STRINGS[1] };
    }
    
    private void paintResidues(Graphics g, Item item, ThemeSettings st, 
            int top, int startX, int endX, int leftX) {
        int length = item.length();
        FontMetrics fm = getMetrics();
        int y = baselineY(top);
        top++;
        ViewSettings view = (ViewSettings) printJob;
        boolean highlightReferenceSequence = (item == model);
        boolean highlightAllSequence = view.isLocked();
        boolean useReference = model.hasReference() && !highlightReferenceSequence;
        for (int i=startX; i<=endX; i++) {
            int x = columnX(i - startX, leftX);
            int j = i - item.getOffset();
            char c;
            DisplaySettings cell = null;
            boolean isGap = false;
            if (j >= 0 && j < length) {
                cell = item.getLabelSet().getLabel(j);
                c = cell.getGlyph();
                if (DnaUtils.isGap(c)) {
                    isGap = true;
                    if (!view.isSelected()) {
                        continue;
                    }
                }
            } else {
                c = ' ';
            }
            boolean updateMask = false;
            if (highlightReferenceSequence) {
                if (model.isMarked(i)) {
                    updateMask = true;
                }
                if (compareToReference) {
                    c = updateMask ? '*' : '-';
                }
            } else if (i >= 0 && i < model.length()) {
                char source = model.charAt(i);
                if (!isGap 
                    && Character.toLowerCase(c) != Character.toLowerCase(source)) {
                    updateMask = true;
                } 
            }
            CellPainter.paintCell(item, j, cell, c, st, x,
                x + charWidth/2 
                - fm.charWidth(c)/2, 
                    top, y, g, charWidth, lineHeight, 
                    updateMask,
                    false,
                    view.isLocked(),
                    true,
                    highlightAllSequence,
                    useReference);
        }
        if (isSelected(item)) {
            Color color = settings.getHighlightColor();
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
        String prefix = AppRuntime.getAppName();
        String versionString = LayoutHelper.fileLabel(App.ax().getFileName());
        String fileString = model.getName();
        String projectString = prefix + STRINGS[0] + versionString
                + STRINGS[3] + fileString;
        boolean f = page == 0;
        int lastXIndex = columnCount - 1;
        ViewSettings st = (ViewSettings) printJob;
        if (st.isEnabled() && f) {
            lastXIndex -= labelColumns;
        }
        int lastX = columnX(lastXIndex, labelWidth(f)) + charWidth - this.leftPadding;
        double bottom = PagePrinter3.drawHeader(g2, 
                        firstPage + page, 
                        lastX, projectString, getTotalPages(), 
                        false, 
                        top, 
                        left);
        return (int) Math.ceil(bottom + rowHeight() / 2);
    }
    
    // the height that paintRow gives the block
    @Override
    public int heightOf(PageItem block) {
        int height = (PageItem.getRows(block).size() + 2) * lineHeight;
        if (hasTranslation()) {
            height += (int) (lineHeight * 0.75 * (passageFinder.count() + 1));
        }
        return height + rowHeight();
    }

    @Override
    public boolean hasTranslation() {
        return TextWrapper.currentLevel(model) > 0;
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
