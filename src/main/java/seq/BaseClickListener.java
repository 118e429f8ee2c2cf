/*
 * Mouse listener for the trace panel's base picker, a 2x2 grid of 9-pixel cells with A and T in
 * the top row and G and C in the bottom row. With no current tag, a plain click toggles that base
 * on the editor, Shift sets it on the editor through setBase, Alt or Meta sets the option mode on
 * the host, and Shift with Alt or Meta toggles it on the host.
 */
package seq;

import java.awt.event.MouseEvent;

import keyserver.ClickDetector;

class BaseClickListener extends ClickDetector {

    final TracePanel editor;

    BaseClickListener(TracePanel target) {
        editor = target;
    }

    public void mouseClicked(MouseEvent ev) {
        int x = ev.getX();
        String label = PlaybackController.getCurrentTag();
        int y = ev.getY();

        // the click picks one of four 9-pixel cells, one per base
        boolean xhi;
        column:
        {
            // With no tag, x from 0 to 8 picks the left column and 10 to 18 the right one; x equal
            // to 9 or outside 0..18 ends the click with no effect, and the row test below works
            // the same way on y.
            if (x >= 0 && x < 9) {
                xhi = false;
                if (label == null) {
                    break column;
                }
            }
            if (x <= 9 || x > 18) {
                return;
            }
            xhi = true;
            if (label != null) {
                return;
            }
        }

        boolean yhi;
        row:
        {
            if (y >= 0 && y < 9) {
                yhi = false;
                if (label == null) {
                    break row;
                }
            }
            if (y <= 9 || y > 18) {
                return;
            }
            yhi = true;
            if (label != null) {
                return;
            }
        }

        // Example: a click at (12, 3) gives the right column and the top row, so
        // baseFromFlags(true, false) returns 'T'.
        char ch = baseFromFlags(xhi, yhi);

        boolean altKey = ev.isAltDown() || ev.isMetaDown();
        if (ev.isShiftDown() && altKey) {
            setBaseSelection(ch);
            if (label == null) {
                return;
            }
        }
        if (ev.isShiftDown()) {
            setBase(ch);
            if (label == null) {
                return;
            }
        }

        if (altKey) {
            editor.host.setOptionMode(ch);
            if (label == null) {
                return;
            }
        }

        editor.toggleOption(ch);
    }

    private char baseFromFlags(boolean hi, boolean low) {
        if (!hi && !low) {
            return 'A';
        }
        if (hi && !low) {
            return 'T';
        }
        if (!hi && low) {
            return 'G';
        }
        return 'C';
    }

    private boolean isBaseEnabled(char ch) {
        // Each base maps to one editor flag: A to showLines, C to showVelocity, G to showGrid, and
        // any other char to showNotes.
        if (ch == 'A') {
            return editor.showLines;
        }
        if (ch == 'C') {
            return editor.showVelocity;
        }
        if (ch == 'G') {
            return editor.showGrid;
        }
        return editor.showNotes;
    }

    private void setBase(char ch) {
        String marker = PlaybackController.getCurrentTag();
        // The sum counts hidden bases, so 3 means exactly one base is shown; Shift-clicking that
        // lone base, such as G when only G is shown, calls resetToggles instead of setOptionMode.
        if ((editor.showLines ? 0 : 1) + (editor.showVelocity ? 0 : 1) + (editor.showGrid ? 0 : 1) + (editor.showNotes ? 0 : 1) == 3) {
            if (isBaseEnabled(ch)) {
                editor.resetToggles();
                if (marker == null) {
                    return;
                }
            }
        }

        editor.setOptionMode(ch);
    }

    private void setBaseSelection(char ch) {
        String tag = PlaybackController.getCurrentTag();
        // Same one-shown test as setBase but on the host: clicking the lone shown base clears the
        // host options instead of toggling it.
        if ((editor.showLines ? 0 : 1) + (editor.showVelocity ? 0 : 1) + (editor.showGrid ? 0 : 1) + (editor.showNotes ? 0 : 1) == 3) {
            if (isBaseEnabled(ch)) {
                editor.host.clearOptions();
                if (tag == null) {
                    return;
                }
            }
        }

        editor.host.toggleOption(ch);
    }
}
