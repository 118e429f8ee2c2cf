package seq;

import java.util.Iterator;
import keyserver.DefaultMessageException;

/**
 * The <code>BoundaryResolver</code> is a <code>SequenceResolver</code>
 * that builds its input and output sequences from the binding state
 * of the selected document and the incoming document, and from the
 * <var>active</var> flag.
 */
public class BoundaryResolver extends SequenceResolver
{
    /**
     * The <var>active</var> variable selects the mode used when
     * the binding states give no other mode.
     */
    private boolean active;

    /**
     * Constructs a new instance of the <code>BoundaryResolver</code>
     * class. The resolver will be initially disabled.
     */
    public BoundaryResolver()
    {
        active = false;
    }

    /**
     * Returns the input sequence for a selected document and an
     * incoming document.
     * <p>
     * The mode variable is set from the binding states of the
     * selected document and the incoming document and from the
     * <var>active</var> flag. The selected document and possibly
     * also the incoming document are then added to the returned
     * sequence according to that mode.
     *
     * @param list        the item list of the sequential chain.
     * @param doc         the incoming document.
     *
     * @return the input sequence as a list of items.
     *
     * @see #expandAndAdd expandAndAdd
     * @see #setActive setActive
     */
    @Override
    protected ItemList selectWithMode
        (ItemList list, Document2 doc)
            throws DefaultMessageException
    {
        ItemList uid = new ItemList();
        boolean s = ExportAction3.isInteractive();
        // The list must hold at least one item; its first item is cast to Document2 and taken as
        // the selected document.
        Document2 sel = (Document2)list.get(0);

        // Compared with equals, unlike the identity test in containsOtherBound. In interactive
        // mode a match returns only the incoming document; otherwise it stays in the result and
        // may be added again below.
        if (sel.equals(doc)) {
            uid.add(doc);
            if (s) return uid;
        }

        boolean b1 = sel.isBound();
        boolean b2 = doc.isBound();

        // In interactive mode the first matching check fixes the mode and skips the dialog;
        // otherwise every check runs, a later match overwrites the mode, and the dialog is always
        // shown.
        select: {
            if (!b1 && b2) {
                mode = 1;
                if (s) break select;
            }
            if (b1 && !b2) {
                mode = 2;
                if (s) break select;
            }
            if (active) {
                mode = 2;
                if (s) break select;
            }
            showDialog(false);
        }

        // Without an early return each case falls through, so the sequence collects the items of
        // every following case in order.
        switch (mode) {
        case 1:
            uid.add(doc);
            if (s) return uid;
            // falls through
        case 2:
            uid.add(sel);
            if (s) return uid;
            // falls through
        case 3:
            uid.add(sel);
            uid.add(doc);
            return uid;
        // Any other mode returns the sequence built so far, which may be empty.
        default:
            return uid;
        }
    }

    /**
     * Returns the output sequence for a selected document and an
     * incoming document.
     * <p>
     * The mode variable is set from the binding state of the
     * incoming document, from whether the list holds another bound
     * document, and from the <var>active</var> flag. Depending on
     * the mode, the incoming document is attached to the list and
     * the list and/or the incoming document are added to the
     * returned sequence.
     *
     * @param list        the item list of the sequential chain.
     * @param doc         the incoming document.
     *
     * @return the output sequence as a list of items.
     */
    @Override
    protected ItemList expandAndAdd
        (ItemList list, Document2 doc)
            throws DefaultMessageException
    {
        ItemList uid = new ItemList();
        boolean s = ExportAction3.isHeadless();

        boolean b1 = containsOtherBound(list, doc);
        boolean b2 = doc.isBound();

        // Here checks stop early only when not headless, the inverse of the interactive test in
        // selectWithMode.
        select: {
            if (!b1 && b2) {
                mode = 1;
                if (!s) break select;
            }
            if (b1 && !b2) {
                mode = 2;
                if (!s) break select;
            }
            if (active) {
                // An active resolver selects mode 3 here but mode 2 for the input sequence.
                mode = 3;
                if (!s) break select;
            }
            boolean ambiguous = countSelected(list) > 1;
            showDialog(ambiguous);
        }

        switch (mode) {
        case 1:
            uid.add(doc);
            if (!s) return uid;
            // falls through
        case 2:
            // The document is attached before the list is copied, so the copy includes it.
            list.add((Item)doc, (TaskHandler)null);
            uid.addAll(list);
            if (!s) return uid;
            // falls through
        case 3:
            list.add((Item)doc, (TaskHandler)null);
            uid.addAll(list);
            uid.add(doc);
            return uid;
        default:
            return uid;
        }
    }

    /**
     * Tests whether the document list contains a bound document
     * that is different from the incoming document.
     *
     * @param list        the document list to be tested.
     * @param doc         the incoming document.
     */
    private boolean containsOtherBound(ItemList list, Document2 doc)
    {
        boolean s = ExportAction3.isHeadless();
        Iterator ir = list.iterator();
        while (ir.hasNext()) {
            Item item = (Item)ir.next();
            // Reference comparison; items that are not Document2 are skipped.
            if (item != doc && item instanceof Document2) {
                if (((Document2)item).isBound()) return true;
            }
            // In headless mode only the first item is examined.
            if (s) break;
        }
        return false;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }
}
