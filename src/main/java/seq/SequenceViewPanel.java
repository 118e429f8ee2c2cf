/*
 * Draws a sequence Item as numbered rows of 50 characters, split into groups of 10 with a
 * one-character gap, and scrolled vertically by the container's shared scroll bar. The bar works
 * in pixels. adjustmentValueChanged turns its value into the first and last visible row, and
 * paintComponent draws those rows, each getBlockPixelWidth pixels tall. Each row gets a
 * right-aligned start position, per-character colours and a cursor marker. paintHighlighted reuses
 * the same drawing for a fixed row range, as the container does when printing. Characters that
 * differ from a translated parent document are flagged to the cell painter.
 */
package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

public class SequenceViewPanel extends JPanel implements AdjustmentListener {

    private SequenceViewContainer container;

    private JScrollBar scrollBar;

    /**
     * sequenceLength, blockCount and labelWidth are recomputed by updateBlockCount before scroll
     * bar updates and on each paint.
     */
    private int sequenceLength;
    /**
     * Row indices derived from the scroll bar value in adjustmentValueChanged; both stay 0 until
     * the bar first moves.
     */
    private int firstVisibleBlock;
    private int lastVisibleBlock;
    private int blockCount;

    /**
     * Last size passed to setSize or setBounds; it bounds the background fill and sets the scroll
     * bar's visible amount.
     */
    private int viewHeight;
    private int viewWidth;

    private Item sequence;

    private boolean isTranslated;

    private DelayedValueTimer scrollAnimator;

    /**
     * Inclusive row range and flag that paintHighlighted sets only for the length of one paint.
     */
    private int highlightEnd;
    private int highlightStart;

    private boolean highlighting;

    private int labelWidth;

    public SequenceViewPanel(SequenceViewContainer cladoView) {

        ListenerHub[] flags = PageViewPanel.getItems();

        scrollAnimator = new DelayedValueTimer(this);

        scrollBar = cladoView.getScrollBar();

        container = cladoView;

        sequence = cladoView.getSequence();

        // The block count must exist before updateScrollBar computes the bar maximum, and the bar
        // must already be taken from the container before either call.
        updateBlockCount(sequence);

        updateScrollBar();

        scrollBar.addAdjustmentListener(this);

        SelectionMouseHandler listener = new SelectionMouseHandler(this);

        addMouseListener(listener);
        addMouseMotionListener(listener);

        // A Document2 is always treated as translated; when flags are null the constructor returns
        // here, otherwise the session lookup below decides.
        if (sequence instanceof Document2) {

            isTranslated = true;

            if (flags == null) {

                return;

            }

        }

        // Other items ask the session for their document and use its hasTranslation answer.
        FolderStore prog = App.getSession();

        Document2 seq = prog.documentOf(sequence);

        isTranslated = seq.hasTranslation();

    }

    public PageViewPanel getModel() {

        return container.getModel();

    }

    public Item getSequence() {

        return sequence;

    }

    /**
     * Character height basis for rows and the marker, taken from FontManager.wideCharWidthOf for
     * the sequence font.
     */
    private int getCharHeight() {

        return FontManager.wideCharWidthOf(getSequenceFont(), this);

    }

    /**
     * Horizontal step per character, taken from FontManager.lineHeightOf for the sequence font.
     */
    int getCharWidth() {

        return FontManager.lineHeightOf(getSequenceFont(), this);

    }

    /**
     * Returns the firstVisibleBlock field as last set by adjustmentValueChanged.
     */
    int getLastVisibleBlock() {

        return firstVisibleBlock;

    }

    /**
     * Returns the lastVisibleBlock field as last set by adjustmentValueChanged.
     */
    int getBlockCount() {

        return lastVisibleBlock;

    }

    public void updateScrollBar() {

        updateBlockCount(sequence);

        // One row of slack past the last row; for example, 3 rows of 18 pixels give a maximum of
        // 72.
        int max = getScrollMaximum();

        scrollBar.setMaximum(max);
        scrollBar.setMinimum(0);

        // The visible amount equals the panel height, so a block increment pages by one screen.
        scrollBar.setBlockIncrement(viewHeight);
        scrollBar.setVisibleAmount(viewHeight);

    }

    int getPreferredWidth() {

        int width = getCharWidth();

        // Left margin, label, a gap, 50 characters and the 4 gaps between groups. For example,
        // char width 8 and label width 40 give 45 + 40 + 5 + 400 + 32 = 522.
        return 45 + getLabelWidth()

        + 5 + (50 * width) + (4 * width);

    }

    int getTotalPixelHeight() {

        return getBlockPixelWidth() * blockCount;

    }

    int getBlockPixelWidth() {

        // Row pitch is one and a half character heights with integer rounding; for example, 12
        // gives 12 + 6 = 18, and 13 gives 13 + 6 = 19.
        int charHeight = getCharHeight();
        int charWidth = charHeight / 2;

        return charHeight + charWidth;

    }

    private int getScrollMaximum() {

        return (getBlockPixelWidth() * (blockCount + 1));

    }

    private int getUnitIncrement() {

        int cellWidth = getBlockPixelWidth();

        // One and a half rows; for example, 18 gives 27 pixels per unit step.
        cellWidth += (cellWidth / 2);

        return cellWidth;

    }

    private FontMetrics getSequenceFontMetrics() {

        return super.getFontMetrics(getSequenceFont());

    }

    private Font getSequenceFont() {

        return FontManager.fontForMode(4);

    }

    void scrollTo(int positionInSequence) {

        // Delegates to scrollAnimator.restartWith instead of setting the bar directly.
        scrollAnimator.restartWith(positionInSequence);

    }

    private void scrollToBlock(int block) {

        int startYPos = scrollBar.getValue();

        int cellHeight = getBlockPixelWidth();

        int startBlock = startYPos / cellHeight;

        int endBlock = startBlock + (viewHeight / cellHeight);

        int block2 = (block / 50);

        if (block2 < startBlock || block2 > endBlock) {

            int pos = (block * cellHeight) / 50;

            scrollBar.setValue(pos);

        }

    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent event) {

        int eventID = event.getID();

        // Only value changes are handled. For example, value 90 with 18-pixel rows gives first row
        // 5, and a 200-pixel view adds 200 / 18 = 11 to give last row 16.
        if (eventID == AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED) {

            int startYPos = event.getValue();

            firstVisibleBlock = startYPos / getBlockPixelWidth();

            lastVisibleBlock = firstVisibleBlock + (viewHeight / getBlockPixelWidth());

            repaint();

        }

    }

    @Override
    public void setSize(int width, int height) {

        // All three size overrides record the size and refresh the bar metrics, so viewHeight
        // stays in step whichever path the layout manager uses.
        super.setSize(width, height);

        viewHeight = height;
        viewWidth = width;

        updateScrollBarMetrics();

    }

    @Override
    public void setSize(Dimension d) {

        super.setSize(d);

        viewHeight = d.height;
        viewWidth = d.width;

        updateScrollBarMetrics();

    }

    @Override
    public void setBounds(int r1, int r2, int width, int height) {

        super.setBounds(r1, r2, width, height);

        viewHeight = height;
        viewWidth = width;

        updateScrollBarMetrics();

    }

    private void updateScrollBarMetrics() {

        int unitIncrement = getUnitIncrement();

        scrollBar.setVisibleAmount(viewHeight);

        scrollBar.setBlockIncrement(viewHeight);

        scrollBar.setUnitIncrement(unitIncrement);

    }

    public void paintHighlighted(Graphics g, int start, int end) {

        // The fields are set only around this call, so a normal repaint afterwards draws the
        // scrolled rows again.
        highlighting = true;

        highlightStart = start;
        highlightEnd = end;

        // paintComponent disposes the Graphics it draws with, so the caller's g must not be used
        // after this returns.
        paintComponent(g);

        highlighting = false;

    }

    @Override
    public void paintComponent(Graphics g) {

        Graphics2D g2 = (Graphics2D) g;

        g2.setFont(getSequenceFont());

        g2.setPaint(Color.white);

        // Clears only the viewWidth by viewHeight area last recorded by setSize or setBounds.
        g2.fillRect(0, 0, viewWidth, viewHeight);

        Item seq = getSequence();

        // Recomputed on every paint, so a change in the sequence length shows without a scroll bar
        // update.
        updateBlockCount(seq);

        FontManager.applyTextAntialias(g2);

        paintBlockLabels(g2);

        g2.dispose();

    }

    private void updateBlockCount(Item sequence) {

        sequenceLength = sequence.length();

        // Ceiling division; for example, length 120 gives 2 full rows plus 1 partial row, so 3,
        // and length 0 gives 0 rows.
        blockCount = sequenceLength / 50;

        if (sequenceLength % 50 != 0) {

            blockCount++;

        }

        // Label width in digits is at least 5; for example, length 123456 gives 6.
        labelWidth = Math.max(5, String.valueOf(sequenceLength).length());

    }

    private void paintBlockLabels(Graphics2D g2) {

        ListenerHub[] flags = PageViewPanel.getItems();

        // Highlighting paints highlightStart through highlightEnd, otherwise the visible rows are
        // painted, and neither goes past the last row.
        int startBlock = (highlighting ? highlightStart : firstVisibleBlock);

        int endBlock = (highlighting ? highlightEnd + 1 : lastVisibleBlock + 1);

        endBlock = Math.min(endBlock, blockCount);

        for (int i = startBlock; i < endBlock; i++) {

            boolean highlighted = (highlighting && (i >= highlightStart && i <= highlightEnd));

            boolean visible = (!highlighting && (i >= firstVisibleBlock));

            if (highlighted || visible) {

                String position = "" + sequence.displayPosition(i * 50);

                int blockPixelWidth = getBlockPixelWidth();

                int charHeight = getCharHeight();
                int charWidth = getCharWidth();

                int offset;

                if (highlighting) {

                    // Highlighted rows start at the top of the target graphics; with non-null
                    // flags they are offset from firstVisibleBlock instead.
                    offset = (i - highlightStart) * blockPixelWidth;

                    if (flags != null) {

                        offset = (i - firstVisibleBlock) * blockPixelWidth;

                    }

                } else

                    offset = (i - firstVisibleBlock) * blockPixelWidth;

                // The baseline sits one pixel above the font's descent line within the row's first
                // character height.
                int baseline = offset + charHeight

                - getSequenceFontMetrics().getDescent() - 1;

                // right-align the position label
                int x = 10 + (labelWidth - position.length()) * charWidth;

                g2.setPaint(Color.black);

                // Example: label width 5, position "101" and char width 8 put the text at 10 + 2 ×
                // 8 = 26.
                g2.drawString(position, x, baseline);

                // Characters start after the 10-pixel margin, the label and a 5-pixel gap.
                paintBlock(g2, i, 10 + getLabelWidth() + 5, offset, baseline, getSequence().getCursorPosition());

            }

            // With non-null flags only the first row in the range is painted.
            if (flags != null) {

                break;

            }

        }

    }

    private void paintBlock(Graphics2D g2, int block, int x1, int offset, int baseline, int pos) {

        ThemeSettings settings = App.getThemeSettings();

        Item sequence = getSequence();

        ListenerHub[] flags = PageViewPanel.getItems();

        int charHeight = getCharHeight();
        int charWidth = getCharWidth();

        // The row's character range; for example, row 2 of a 120-character sequence is 100 to 149,
        // clipped to 119.
        int start = block * 50;
        int end = start + 50 - 1;

        if (end > sequenceLength - 1) {

            end = sequenceLength - 1;

        }

        boolean drawPlainLetters = true;

        // Backgrounds are colourised on screen but not in highlighted painting, and the cell
        // painter learns of the mode through highlightingInRenderer.
        boolean colorizeBg = !highlighting;

        boolean highlightingInRenderer;

        if (highlighting) {

            highlightingInRenderer = true;

            if (flags != null) {

                highlightingInRenderer = false;

                // Group background for the first group of up to 10 characters; later groups get
                // theirs when the loop reaches them.
                int blockLen = Math.min(10, (end - start) + 1);

                CellPainter.fillBackgroundHighlighted(sequence.blockStyleAt(start), sequence

                .blockStateAt(start), settings, x1, offset, g2, charWidth, charHeight, blockLen);

            }

        } else {

            highlightingInRenderer = false;

            int blockLen = Math.min(10, (end - start) + 1);

            CellPainter.fillBackgroundHighlighted(sequence.blockStyleAt(start), sequence

            .blockStateAt(start), settings, x1, offset, g2, charWidth, charHeight, blockLen);

        }

        for (int j = start; j <= end; j++) {

            char c = sequence.charAt(j);
            boolean fr3 = false;
            DisplaySettings colors = sequence.settingsAt(j);

            // a gap of one character after every ten
            if (j != start && j % 10 == 0) {

                // Skips one character width, then fills the next group's background; for example,
                // at j = 110 with end 119 the group holds 10 characters.
                x1 += charWidth;

                int blen = Math.min(10, (end - j) + 1);

                CellPainter.fillBackgroundHighlighted(sequence.blockStyleAt(j), sequence
                .blockStateAt(j), settings, x1, offset, g2, charWidth, charHeight, blen);

            }

            boolean locked = colors.isLocked();

            if (isTranslated) {

                Document2 isoSeq = asTranslatable(sequence);

                int parentBaseIndex;

                // The parent index is j shifted by the item's offset and must lie inside the
                // parent document; positions outside are never flagged.
                if ((parentBaseIndex = j + sequence.getOffset()) >= 0 && parentBaseIndex < isoSeq.length()) {

                    boolean compareBases = true;

                    // For a Document2 the mark comes from isMarkedAt, and bases are compared only
                    // when flags are non-null.
                    if (sequence instanceof Document2) {

                        Document2 c2 = (Document2) sequence;

                        fr3 = c2.isMarkedAt(parentBaseIndex);

                        compareBases = flags != null;

                    }

                    if (compareBases) {

                        char out2 = isoSeq.charAt(parentBaseIndex);

                        // Locked positions are never flagged by comparison, and case is ignored,
                        // so 'a' and 'A' match.
                        if (!locked) {

                            if (Character.toLowerCase(c) != Character.toLowerCase(out2)) {

                                fr3 = true;

                            }

                        }

                    }

                }

            }

            CellPainter.drawCell(sequence, j, colors, c, settings, x1, x1, offset, baseline, g2, charWidth, charHeight, fr3, colorizeBg, drawPlainLetters, highlighting, highlightingInRenderer);

            // The cursor marker is drawn one pixel left of the character at the item's cursor
            // position.
            if (j == pos) {

                paintMarker(g2, x1 - 1, offset);

            }

            x1 += charWidth;

            // With non-null flags only the first character of the row is drawn.
            if (flags != null) {

                break;

            }

        }

    }

    private Document2 asTranslatable(Item sequence) {

        // A Document2 item serves as its own parent; other items are looked up through the
        // session.
        if (sequence instanceof Document2) {

            return (Document2) sequence;

        }

        FolderStore prog = App.getSession();

        return prog.documentOf(sequence);

    }

    private void paintMarker(Graphics2D g2, int x, int y) {

        int charHeight = getCharHeight();

        g2.setPaint(Color.blue);

        Polygon polygon = new Polygon();

        // A vertical stem one character high, with a 6-pixel-wide triangle below whose tip meets
        // the stem's foot.
        polygon.addPoint(x, y);
        polygon.addPoint(x, y + charHeight);
        polygon.addPoint(x - 3, y + charHeight + 3);
        polygon.addPoint(x + 3, y + charHeight + 3);
        polygon.addPoint(x, y + charHeight);

        g2.fillPolygon(polygon);
        g2.drawPolygon(polygon);

    }

    protected void dispose() {

        // The timer is stopped before the references are dropped.
        scrollAnimator.stop();

        container = null;

        sequence = null;

    }

    public int getLabelWidth() {

        // Digits times character width; for example, 5 × 8 = 40 pixels.
        return (labelWidth * getCharWidth());

    }

}
