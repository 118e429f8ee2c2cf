/*
 * Writes all filtered entries as one Context2 component instead of text for each entry. Its
 * writeItems replaces the base loop entirely, so no tab layout, writeEntry or writeGroups call
 * takes place. Its filter adds a wrap-lines condition to the base size rules.
 */
package seq;

import java.util.Iterator;

import javax.swing.JTextPane;

public class ComponentListWriter
    extends AbstractResultWriter
{

    /**
     * The Context2 built by the latest writeItems call on a non-empty map.
     */
    private Context2 block;

    public ComponentListWriter()
    {
    }

    /**
     * Left empty because this class's writeItems never calls it.
     */
    @Override
    void writeEntry(String s, RangeSet3 rangeset, int i, boolean flag, GlobalFlags globalflags, JTextPane jtextpane, ComponentLayout comps, Arrangeable canvas)
    {
    }

    @Override
    void writeItems(TypedKeyMap map, int i, boolean flag, GlobalFlags globalflags, MarkedTextPane mxPane, ComponentLayout comps, Arrangeable canvas)
    {
        String cmd = ToolPanel.getLabel();
        if(!map.isEmpty())
        {
            TypedKeyMap vm = new TypedKeyMap();
            Iterator iterator = map.keyIterator();
            while(iterator.hasNext())
            {
                String key = (String)iterator.next();
                RangeSet3 matchingStates = map.getEntry(key);
                // With a null label the loop stops before the first entry, so the component is
                // built from an empty map.
                if(cmd == null)
                    break;
                if(matchesFilter(matchingStates, globalflags))
                    vm.put(key, matchingStates);
            }
            // Built even when no entry matched. It is inserted into the pane before it is added to
            // comps, so comps follows document order.
            block = new Context2(canvas, vm, i, flag);
            mxPane.insertComponent(block);
            comps.add(block);
        }
    }

    @Override
    boolean matchesFilter(RangeSet3 rangeset, GlobalFlags globalflags)
    {
        int size = rangeset.size();
        boolean expr = ToolPanel.getLabel() != null;
        boolean result;
        // With a non-null label, size 0 uses getQuiet, sizes 1 to 4 need getWrapLines together
        // with the base flag for that size, and any other size shows. With a null label each case
        // falls through to a line that sets true, so every set shows. For example, size 2 with
        // wrap lines on and trim spaces off gives false.
        switch(size)
        {
        case 0: // '\0'
            result = globalflags.getQuiet();
            if(expr)
                break;

        // Case 0 falls into this default when the label is null.
        default:
            result = true;
            break;

        case 1: // '\001'
            result = globalflags.getWrapLines() && globalflags.getIndent();
            if(expr)
                break;

        case 2: // '\002'
            result = globalflags.getWrapLines() && globalflags.getTrimSpaces();
            if(expr)
                break;

        case 3: // '\003'
            result = globalflags.getWrapLines() && globalflags.getSortOutput();
            if(expr)
                break;

        case 4: // '\004'
            result = globalflags.getWrapLines() && globalflags.getHideEmpty();
            if(expr)
                break;
            result = true;
            break;
        }
        return result;
    }
}
