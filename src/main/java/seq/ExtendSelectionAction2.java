/*
 * Singleton command that sets a selection range on the active item, and the holder of the static
 * mode that other commands read. applySelection picks the end index from the start flag and the
 * mode, hands Document2 items to SearchNavigator, and for multi-select also resets the item and
 * sets the range on it, a step a Document2 reaches only with mode zero.
 */
package seq;

import java.awt.event.ActionEvent;

public class ExtendSelectionAction2 extends BaseCommand {

    private static ExtendSelectionAction2 ourInstance = new ExtendSelectionAction2();

    private ExtendSelectionAction2() {
        super(ActionType.EXTEND_SELECTION);
    }

    public void actionPerformed(ActionEvent e) {
        beforeRun();
        try {
            applySelection(true);
        }
        catch (Throwable ex) {
            App.handleError(ex);
        }
    }

    public static ExtendSelectionAction2 getInstance() {
        return ourInstance;
    }

    public static void applySelection(boolean start) {
        int s = getMode3();
        Selection3 am = App.getDocumentSet();
        if (!am.hasActiveItem()) {
            return;
        }

        Item doc = am.getActiveItem();
        int s0 = doc.getStart();
        int e0 = -1;

        // Example: with mode 10 and getStart() 5, a true start flag leaves e0 at 0, and
        // applyRangeDirected turns that into the range 0..5.
        if (start) {
            e0 = 0;
            if (s == 0) {
                XorState.xorDepth(XorState.getXOR());
                e0 = doc.getLength() - 1;
            }
        }
        else {
            e0 = doc.getLength() - 1;
        }

        if (doc instanceof Document2) {
            applyRangeDirected((Document2) doc, s0, e0, start);
            if (s != 0) {
                return;
            }
        }

        if (am.isMultiSelect()) {
            applyRange(doc, s0, e0);
        }
    }

    private static void applyRange(Item a, int s, int e) {
        a.reset();
        a.setRange(s, e);
    }

    private static void applyRangeDirected(Document2 d, int s, int e, boolean f) {
        // A true flag replaces the range with 0 up to the given start and ignores the passed end.
        if (f) {
            e = s;
            s = 0;
        }

        SearchNavigator.finishAll(d);
        SearchNavigator.setRange(d, s, e);
    }

    private static int mode;

    static {
        // Runs after ourInstance is built, so the mode is 0 during construction and 10 once class
        // initialization ends.
        setMode(10);
    }

    public static void setMode(int m) {
        mode = m;
    }

    public static int getMode3() {
        return mode;
    }

    public static int getModeFlag() {
        return getMode3() == 0 ? 126 : 0;
    }
}
