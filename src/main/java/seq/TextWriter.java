/*
 * Writes each entry as one text paragraph: a bold label with its count and a tab, then a plain
 * list of numbers ending in a newline. With colorize on, the list holds canvas positions of the
 * set's values; otherwise it holds durations taken from the set's ranges. needsSeparator returns
 * true, so the base writer applies its hanging indent and wrapped lists line up after the widest
 * label.
 */
package seq;

import java.util.Iterator;

import javax.swing.JTextPane;

public class TextWriter
    extends AbstractResultWriter
{

    private static final String labels16[];

    // unpacks the obfuscated string table
    static 
    {
        // Two-slot table decoded with key 20, starting with a chunk length of 2.
        String r3[] = new String[2];
        int idx = 0;
        String inp = "";
        int len = inp.length();
        char c = '\002';
        int ctr = -1;
        java.util.Arrays.fill(r3, "");
        while(len > 0)
        {
            r3[idx++] = decodeString82(20, decodeChars8(inp.substring(++ctr, ctr + c)));
            if((ctr += c) >= len)
                break;
            c = inp.charAt(ctr);
        }
        labels16 = r3;
    }

    public TextWriter()
    {
    }

    /**
     * Joins the durations of the ranges built for the step and index, separated by the second
     * table string. pad is the auto-scroll flag that writeEntry passes in.
     */
    private void writeIntList(RangeSet3 set, boolean step, boolean pad, int index, JTextPane jtextpane)
    {
        String cmd = ToolPanel.getLabel();
        StringBuffer buff = new StringBuffer();
        RangeList dur = set.buildRanges(step, index);
        Iterator iterator = dur.getDurations(pad).iterator();
        while(iterator.hasNext())
        {
            Integer i = (Integer)iterator.next();
            buff.append(i);
            // With a null label it returns after the first value, so a non-empty list inserts
            // nothing.
            if(cmd == null)
                return;
            if(iterator.hasNext())
                buff.append(labels16[1]);
        }
        buff.append("\n");
        insertText(new String(buff), plainAttrs, jtextpane);
    }

    /**
     * Maps each value the set yields for the step through canvas.positionOf and joins the results
     * with the first table string.
     */
    private void writeFormattedList(RangeSet3 set, boolean step, JTextPane jtextpane, Arrangeable canvas)
    {
        String cmd = ToolPanel.getLabel();
        StringBuffer buff = new StringBuffer();
        Iterator iterator = set.iteratorFor(step);
        while(iterator.hasNext())
        {
            Integer i = (Integer)iterator.next();
            buff.append(canvas.positionOf(i.intValue()));
            if(cmd == null)
                return;
            if(iterator.hasNext())
                buff.append(labels16[0]);
        }
        // The newline ends the paragraph begun by writeLine, so each entry gets its own hanging
        // indent.
        buff.append("\n");
        insertText(new String(buff), plainAttrs, jtextpane);
    }

    @Override
    void writeEntry(String id, RangeSet3 set, int index, boolean step, GlobalFlags globalflags, JTextPane jtextpane, ComponentLayout comps, Arrangeable canvas)
    {
        String cmd = ToolPanel.getLabel();
        // The count shown in the label is the set's size.
        writeLine(set.size(), id, jtextpane);
        if(globalflags.getColorize())
        {
            writeFormattedList(set, step, jtextpane, canvas);
            // With a non-null label the formatted list replaces the integer list. With a null
            // label writeIntList also runs, and either list is dropped once it has its first
            // value.
            if(cmd != null)
                return;
        }
        writeIntList(set, step, globalflags.getAutoScroll(), index, jtextpane);
    }

    @Override
    boolean needsSeparator()
    {
        // Turns on the base writer's tab layout for this text output.
        return true;
    }

    private static char[] decodeChars8(String sz)
    {
        char r[] = sz.toCharArray();
        // Only a one-character chunk changes, by XOR with the character of code 19.
        if(r.length == 1)
            r[0] ^= '\023';
        return r;
    }

    /**
     * Uses a position-keyed XOR with char constants; changes src in place and interns the result.
     */
    private static String decodeString82(int key, char src[])
    {
        int len = src.length;
        for(int ctr = 0; ctr < len; ctr++)
        {
            char keychr;
            switch(ctr % 7)
            {
            case 0: // '\0'
                keychr = 'f';
                break;

            case 1: // '\001'
                keychr = 'o';
                break;

            case 2: // '\002'
                keychr = '.';
                break;

            case 3: // '\003'
                keychr = ']';
                break;

            case 4: // '\004'
                keychr = 'n';
                break;

            case 5: // '\005'
                keychr = '\177';
                break;

            default:
                keychr = '\023';
                break;
            }
            src[ctr] = (char)(src[ctr] ^ (key ^ keychr));
        }
        return (new String(src)).intern();
    }
}
