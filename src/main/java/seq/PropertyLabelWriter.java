/*
 * Writes each entry as its own SequencePanel embedded in the pane, followed by text read from a
 * system property. For writeGroups it supplies two offsets: the widest bold panel title plus 10,
 * and the width of a tick label plus 10. Its string constants come from a small table decoded at
 * class load.
 */
package seq;

import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JTextPane;

public class PropertyLabelWriter
    extends AbstractResultWriter
{

    private static final String labels15[];

    // unpacks the obfuscated string table
    static 
    {
        // Uses the same chunk decoding as the base writer, starting with a chunk length of 14 and
        // key 75.
        String r2[] = new String[2];
        int idx = 0;
        String lsOut = "";
        int len = lsOut.length();
        char c = '\016';
        int ctr = -1;
        java.util.Arrays.fill(r2, "");
        while(len > 0)
        {
            r2[idx++] = decodeString80(75, decodeChars6(lsOut.substring(++ctr, ctr + c)));
            if((ctr += c) >= len)
                break;
            c = lsOut.charAt(ctr);
        }
        labels15 = r2;
    }

    public PropertyLabelWriter()
    {
    }

    @Override
    void writeEntry(String id, RangeSet3 set, int index, boolean step, GlobalFlags globalflags, JTextPane jtextpane, ComponentLayout comps, Arrangeable canvas)
    {
        // The negated colorize and auto-scroll flags are passed to the panel's constructor.
        SequencePanel block = new SequencePanel(set, step, id, !globalflags.getColorize(), index, comps, canvas, !globalflags.getAutoScroll());
        jtextpane.insertComponent(block);
        // The guard avoids calling System.getProperty with an empty key, which throws
        // IllegalArgumentException; in that case null is passed to insertText.
        insertText(labels15[0].isEmpty() ? null : System.getProperty(labels15[0]), plainAttrs, jtextpane);
        // Added after insertion, so comps lists the panels in document order.
        comps.add(block);
    }

    @Override
    int measureWidths(Vector components)
    {
        // For example, titles measuring 40, 65 and 50 pixels give 65 + 10 = 75.
        return 10 + maxLabelWidth(components);
    }

    @Override
    int computeIndent(int i, SequencePanel block)
    {
        // Tick.buildLabel turns the step count into label text, which is measured with the first
        // panel's stringWidth2.
        char buff[] = Tick.buildLabel(i, labels15[1], 1);
        return 10 + block.stringWidth2(new String(buff));
    }

    /**
     * Finds the widest title over all panels, measured with a bold version of each panel's font.
     * When ToolPanel.getLabel() is null only the first panel is measured, and an empty vector
     * gives 0.
     */
    private int maxLabelWidth(Vector components)
    {
        String cmd = ToolPanel.getLabel();
        int result = 0;
        Iterator iterator = components.iterator();
        while(iterator.hasNext())
        {
            SequencePanel block = (SequencePanel)iterator.next();
            String id = block.getTitle();
            Font f = block.getFont();
            FontMetrics fm = block.getFontMetrics(FontManager.deriveBold(f));
            int width = Math.max(result, fm.stringWidth(id));
            if(cmd == null)
                return width;
            result = width;
        }
        return result;
    }

    private static char[] decodeChars6(String sz)
    {
        char r[] = sz.toCharArray();
        // Only a one-character chunk changes, by XOR with 'Y'.
        if(r.length == 1)
            r[0] ^= 'Y';
        return r;
    }

    /**
     * Uses the same position-keyed XOR as the base writer with its own seven constants; changes
     * src in place and interns the result.
     */
    private static String decodeString80(int key, char src[])
    {
        int len = src.length;
        for(int ctr = 0; ctr < len; ctr++)
        {
            int keychr;
            switch(ctr % 7)
            {
            case 0: // '\0'
                keychr = 26;
                break;

            case 1: // '\001'
                keychr = 14;
                break;

            case 2: // '\002'
                keychr = 36;
                break;

            case 3: // '\003'
                keychr = 82;
                break;

            case 4: // '\004'
                keychr = 71;
                break;

            case 5: // '\005'
                keychr = 3;
                break;

            default:
                keychr = 89;
                break;
            }
            src[ctr] = (char)(src[ctr] ^ (key ^ keychr));
        }
        return (new String(src)).intern();
    }
}
