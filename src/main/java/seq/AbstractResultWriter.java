/*
 * Writes a map of named range sets into a styled text pane and leaves the output for each entry to
 * subclasses through writeEntry. writeItems walks the map, filters each entry with matchesFilter
 * and lets the subclass write it. It also tracks the widest label, so that a hanging-indent layout
 * can be applied afterwards when needsSeparator asks for it. It then hands the layout's components
 * to writeGroups, which gets offsets from the measureWidths and computeIndent hooks and pushes
 * them into each SequencePanel grid. The bold and plain attribute sets are built once in the
 * constructor and shared by subclasses for all the text they append.
 */
package seq;

import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

public abstract class AbstractResultWriter {
    private static final String[] li;

    // unpacks the obfuscated string table
    static {
        // Fills a two-slot table with empty strings, then decodes length-prefixed chunks. The
        // first chunk is c characters long, and after each chunk the character at the new position
        // gives the next chunk's length, until the packed text is used up.
        String sz2[] = new String[2];
        int szidx = 0;
        String sz = "";
        int sz_len = sz.length();
        char c = 2;
        int ctr = -1;
        java.util.Arrays.fill(sz2, "");
        while (sz_len > 0) {
            sz2[szidx++] = decodeString(86, decodeChars(sz.substring(++ctr, ctr + c)));
            if ((ctr += c) >= sz_len) {
                break;
            }
            c = sz.charAt(ctr);
        }
        li = sz2;
    }

    /**
     * Bold style for the entry labels written by writeLine; set up in initStyles.
     */
    SimpleAttributeSet boldAttrs;
    /**
     * Non-bold style that subclasses use for list text and the text that follows embedded panels.
     */
    SimpleAttributeSet plainAttrs;

    AbstractResultWriter() {
        boldAttrs = new SimpleAttributeSet();
        plainAttrs = new SimpleAttributeSet();
        // Must run after both sets exist, since it writes into them.
        initStyles();
    }

    private void applyTabStops(JTextPane pane, int labelWidth, int pointSize, int docLength) {
        // The tab position is the widest label plus 20, capped at 12 times the font size. For
        // example, a label width of 100 at size 12 gives min(120, 144) = 120, while a width of 200
        // gives the cap of 144.
        int tabLoc = Math.min(labelWidth + 20, 12 * pointSize);

        TabStop stops[] = new TabStop[1];
        stops[0] = new TabStop(0.0F);
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        StyleConstants.setTabSet(attrs, new TabSet(stops));
        // A left indent paired with an equal negative first-line indent forms a hanging indent:
        // each paragraph's first line starts at the margin and its wrapped lines line up at
        // tabLoc.
        StyleConstants.setLeftIndent(attrs, tabLoc);
        StyleConstants.setFirstLineIndent(attrs, -tabLoc);
        int endLength = pane.getDocument().getLength();
        StyledDocument sdoc = pane.getStyledDocument();
        // Only paragraphs added since docLength are restyled, and false merges these attributes
        // instead of replacing the existing paragraph attributes.
        sdoc.setParagraphAttributes(docLength, endLength - docLength, attrs, false);
    }

    /**
     * Hook read by writeItems after the entries are written; returning true requests the
     * hanging-indent layout.
     */
    boolean needsSeparator() {
        return false;
    }

    void writeItems(TypedKeyMap map, int stepCount, boolean absolute, GlobalFlags globalflags, MarkedTextPane mainPane, ComponentLayout comps, Arrangeable canvas) {
        mainPane.setTracksViewportWidth(true);
        String cmd = ToolPanel.getLabel();
        Iterator iterator = map.keyIterator();
        int maxLabelWidth = 0;
        Font font = mainPane.getFont();
        FontMetrics metrics = mainPane.getFontMetrics(font);
        // Recorded before anything is written, so that applyTabStops touches only the text this
        // call appends.
        int startLength = mainPane.getDocument().getLength();
        boolean useTabs;
        while (true) {
            if (iterator.hasNext()) {
                String id = (String) iterator.next();
                RangeSet3 set = map.getEntry(id);
                boolean matches = matchesFilter(set, globalflags);
                // When ToolPanel.getLabel() is null, the loop ends at the first entry without
                // writing it, and that entry's filter result alone decides the layout.
                if (cmd == null) {
                    useTabs = matches;
                    break;
                }
                if (!matches) {
                    continue;
                }
                writeEntry(id, set, stepCount, absolute, globalflags, mainPane, comps, canvas);
                // Measures the same text that writeLine puts before its tab, using the pane's font
                // metrics, so the tab position follows the widest label written.
                maxLabelWidth = Math.max(maxLabelWidth, metrics.stringWidth(new String(buildLine(id, set.size()))));
                if (cmd != null) {
                    continue;
                }
            }
            // Reached once the iterator is exhausted; the subclass hook then decides the layout.
            useTabs = needsSeparator();
            break;
        }

        if (useTabs) {
            applyTabStops(mainPane, maxLabelWidth, font.getSize(), startLength);
        }
        // Runs even when nothing was written, so the grids of components already in the layout are
        // offset again.
        writeGroups(stepCount, comps.copyComponents());
    }

    /**
     * Gets the top offset from measureWidths over all components and the label indent from
     * computeIndent on the first component, then sets both on each panel's grid. Every element
     * must be a SequencePanel. With an empty vector both offsets stay 0 and the loop does nothing,
     * and when ToolPanel.getLabel() is null only the first panel is updated.
     */
    void writeGroups(int stepCount, Vector<?> components) {
        int top = 0;
        int labelWidth = 0;
        String cmd = ToolPanel.getLabel();
        if (components != null && components.size() > 0) {
            top = measureWidths(components);
            labelWidth = computeIndent(stepCount, (SequencePanel) components.elementAt(0));
        }
        Iterator iterator = components.iterator();
        SequencePanel block;
        while (iterator.hasNext()) {
            block = (SequencePanel) iterator.next();
            block.getGrid().setOffset(top, labelWidth);
            if (cmd == null)
                return;
        }

    }

    /**
     * Default top offset of 0; writers that lay out SequencePanel grids override it.
     */
    int measureWidths(Vector<?> vector) {
        return 0;
    }

    /**
     * Default label indent of 0 for any step count.
     */
    int computeIndent(int stepCount, SequencePanel block) {
        return 0;
    }

    /**
     * Writes one entry that passed matchesFilter; writeItems calls it in the map's key order.
     */
    abstract void writeEntry(String s, RangeSet3 rangeset, int i, boolean flag, GlobalFlags globalflags, JTextPane jtextpane, ComponentLayout comps, Arrangeable canvas);

    /**
     * Chooses the flag by set size: 1 uses getIndent, 2 getTrimSpaces, 3 getSortOutput, and 4 or
     * more getHideEmpty. So a set of size 6 shows only when getHideEmpty is true, and an empty set
     * never shows.
     */
    boolean matchesFilter(RangeSet3 set, GlobalFlags globalFlags) {
        int size = set.size();
        return size == 1 && globalFlags.getIndent() || size == 2 && globalFlags.getTrimSpaces() || size == 3 && globalFlags.getSortOutput() || size >= 4 && globalFlags.getHideEmpty();
    }

    private void initStyles() {
        StyleConstants.setBold(boldAttrs, true);
        StyleConstants.setBold(plainAttrs, false);
    }

    /**
     * Appends the label, count and a tab in bold; under the hanging-indent layout the tab lets the
     * following text start at the tab position.
     */
    void writeLine(int count, String id, JTextPane pane) {
        StringBuffer buff = buildLine(id, count);
        buff.append("\t");
        insertText(new String(buff), boldAttrs, pane);
    }

    /**
     * Joins the id, the first table string and the count; for example, id "A" with count 3 gives
     * "A", then li[0], then "3". writeLine and the width measure in writeItems both use it, so
     * they see the same text.
     */
    private StringBuffer buildLine(String id, int count) {
        StringBuffer buff = new StringBuffer(id);
        buff.append(li[0]);
        buff.append(count);
        buff.append("");
        return buff;
    }

    void insertText(String text, AttributeSet attrs, JTextPane pane) {
        Document doc = pane.getDocument();
        try {
            // Inserting at getLength() appends the text at the end of the document.
            doc.insertString(doc.getLength(), text, attrs);
        } catch (BadLocationException e) {
            // A failed insert is logged with the second table string followed by the text, and the
            // method then returns normally.
            AppRuntime.logException((new StringBuffer(li[1])).append(text).toString(), e);
        }
    }

    /**
     * Nothing to clear here; writers that keep a panel between calls override it.
     */
    public void reset() {
    }

    /**
     * Only a one-character chunk is changed, by XOR with 'J'; longer chunks pass through as they
     * are.
     */
    private static char[] decodeChars(String sz) {
        char[] r = sz.toCharArray();
        if (r.length == 1)
            r[0] ^= 'J';
        return r;
    }

    /**
     * XORs each character with the key XORed with one of seven constants chosen by position mod 7,
     * so the constants repeat every seven characters. src is changed in place, and the result is
     * interned so that equal strings share one instance.
     */
    private static String decodeString(int key, char src[]) {
        int len = src.length;
        for (int ctr = 0; ctr < len; ctr++) {
            int keychr;
            switch (ctr % 7) {
                case 0:
                    keychr = 105;
                    break;

                case 1:
                    keychr = 123;
                    break;

                case 2:
                    keychr = 89;
                    break;

                case 3:
                    keychr = 10;
                    break;

                case 4:
                    keychr = 46;
                    break;

                case 5:
                    keychr = 100;
                    break;

                default:
                    keychr = 74;
                    break;
            }
            src[ctr] = (char) (src[ctr] ^ (key ^ keychr));
        }
        return (new String(src)).intern();
    }
}
