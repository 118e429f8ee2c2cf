/*
 * Collects all entries of one writeItems call into a single shared SequencePanel. The panel is
 * created first, and the base loop then adds each filtered entry's markers to it. When the panel
 * shows spans, the union of all filtered sets is added as spans. Because the label indent depends
 * on whether spans or markers are shown, writeGroups runs again after the spans are added.
 */
package seq;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.JTextPane;

public class TableWriter
    extends AbstractResultWriter
{

    /**
     * Panel shared by writeEntry and writeItems; it stays null after reset until a non-empty map
     * arrives.
     */
    private SequencePanel block;
    /**
     * Decoded once at class load and used as a system property name in createBlock.
     */
    private static final String label = decodeString81(118, decodeChars7(""));

    public TableWriter()
    {
    }

    /**
     * Inserts the panel into the pane, then the property text, and adds the panel to comps last,
     * so comps follows document order. The isEmpty guard avoids an empty key, which
     * System.getProperty rejects.
     */
    private SequencePanel createBlock(boolean traveller, ComponentLayout comps, Arrangeable canvas, boolean flag, JTextPane mxPane)
    {
        SequencePanel block = new SequencePanel(traveller, comps, canvas, flag);
        mxPane.insertComponent(block);
        insertText(label.isEmpty() ? null : System.getProperty(label), plainAttrs, mxPane);
        comps.add(block);
        return block;
    }

    @Override
    void writeEntry(String id, RangeSet3 set, int index, boolean step, GlobalFlags globalflags, JTextPane jtextpane, ComponentLayout comps, Arrangeable canvas)
    {
        // Relies on writeItems having created block before the base loop calls this method.
        block.addMarkers(set, id, step);
    }

    @Override
    void writeItems(TypedKeyMap map, int stepCount, boolean absolute, GlobalFlags globalflags, MarkedTextPane mainPane, ComponentLayout comps, Arrangeable canvas)
    {
        String cmd = ToolPanel.getLabel();
        // An empty map keeps the previous panel, so super.writeItems and the span step act on it
        // unless reset ran.
        if(!map.isEmpty())
            block = createBlock(!globalflags.getColorize(), comps, canvas, !globalflags.getAutoScroll(), mainPane);
        // Writes the markers and lays out the grids once, using the marker-based indent.
        super.writeItems(map, stepCount, absolute, globalflags, mainPane, comps, canvas);
        if(block != null && block.isShowingSpans())
        {
            RangeSet3 matchingStates = new RangeSet3();
            Iterator iterator = map.keyIterator();
            while(true)
            {
                if(iterator.hasNext())
                {
                    RangeSet3 entry = map.getEntry((String)iterator.next());
                    // With a null label the loop exits at the first entry, which skips addSpans
                    // but still runs writeGroups.
                    if(cmd == null)
                        break;
                    if(matchesFilter(entry, globalflags))
                        matchingStates.merge(entry);
                    continue;
                }
                block.addSpans(matchingStates, absolute, stepCount);
                break;
            }
            // Second layout pass, in which computeIndent now measures span labels.
            writeGroups(stepCount, comps.copyComponents());
        }
    }

    @Override
    public void reset()
    {
        // Drops the shared panel so that the next run with entries creates a new one.
        block = null;
    }

    @Override
    int measureWidths(Vector components)
    {
        // Fixed top offset of 10, whatever the panels hold.
        return 10;
    }

    @Override
    int computeIndent(int i, SequencePanel block)
    {
        // Uses span labels when spans are shown and marker labels otherwise, keeping only the
        // leading group that filterCandidates selects. If none are left, the indent is 10.
        Vector candidates = block.isShowingSpans() ? block.getSpans() : block.getMarkers();
        candidates = filterCandidates(candidates);
        return 10 + maxWidth(candidates, block);
    }

    /**
     * Finds the widest label using the panel's stringWidth2. An empty vector gives 0, and with a
     * null label only the first marker counts.
     */
    private int maxWidth(Vector markers, SequencePanel block)
    {
        int width = 0;
        String cmd = ToolPanel.getLabel();
        Iterator iterator = markers.iterator();
        while(iterator.hasNext())
        {
            Marker5 marker = (Marker5)iterator.next();
            int max = Math.max(block.stringWidth2(marker.getLabel()), width);
            if(cmd == null)
                return max;
            width = max;
        }

        return width;
    }

    // keeps the leading markers whose index is at least 90% of the first one
    private Vector filterCandidates(Vector markers)
    {
        String cmd = ToolPanel.getLabel();
        Vector result = new Vector();
        if(markers.size() > 0)
        {
            // The cast truncates; for example, a first index of 205 gives 184 from 184.5.
            int min = (int)(((Marker5)markers.elementAt(0)).getIndex() * 0.9);
            Iterator iterator = markers.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                Marker5 marker = (Marker5)iterator.next();
                // Stops at the first marker below the limit. For example, with a limit of 180 the
                // indices 200, 190, 170 and 195 keep only 200 and 190.
                if(marker.getIndex() < min)
                    break;
                result.add(marker);
            } while(cmd != null);

        }
        return result;
    }

    private static char[] decodeChars7(String sz)
    {
        char r[] = sz.toCharArray();
        // Only a one-character chunk changes, by XOR with the quote character.
        if(r.length == 1)
            r[0] ^= '\'';
        return r;
    }

    /**
     * Uses the same position-keyed XOR as the other writers with its own constants; changes src in
     * place and interns the result.
     */
    private static String decodeString81(int key, char src[])
    {
        int len = src.length;
        for(int ctr = 0; ctr < len; ctr++)
        {
            int keychr;
            switch(ctr % 7)
            {
            case 0: // '\0'
                keychr = 7;
                break;

            case 1: // '\001'
                keychr = 40;
                break;

            case 2: // '\002'
                keychr = 106;
                break;

            case 3: // '\003'
                keychr = 82;
                break;

            case 4: // '\004'
                keychr = 116;
                break;

            case 5: // '\005'
                keychr = 94;
                break;

            default:
                keychr = 39;
                break;
            }
            src[ctr] = (char)(src[ctr] ^ (key ^ keychr));
        }
        return (new String(src)).intern();
    }
}
