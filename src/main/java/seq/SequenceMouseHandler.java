/*
 * Turns mouse gestures on the trace panel into selection changes, score tooltips and a popup menu
 * for its sequence. A pixel x becomes a sequence index as editor.offset plus toUnits(x), mapped
 * through sequence.indexAt. Presses store pressX2 and pressY2, which updateSelection and showPopup
 * reuse later; drags extend the selection and scroll near the edges, with lastDragPos reset by
 * handleDragEnd. Tooltip and error labels come from the static strings table.
 */
package seq;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

// Mouse event handling for the sequence display

class SequenceMouseHandler extends AbstractMouseHandler {

    private int dragX = 0;
    /**
     * Index reached by the last drag step; it holds -9999 between drags, so the first index of a
     * new drag is compared with that value rather than with the previous drag's end.
     */
    private int lastDragPos = -9999;

    final TracePanel editor;

    SequenceMouseHandler(TracePanel panel) {
        editor = panel;
    }

    private boolean isHit(int x) {
        int index = editor.offset + editor.toUnits(x);
        index = editor.sequence.indexAt(index);
        return !editor.sequence.isOutOfRange(index);
    }

    @Override
    protected void handlePress(MouseEvent e, boolean popup) {
        pressX2 = e.getX();
        String tag = PlaybackController.getCurrentTag();
        pressY2 = e.getY();

        boolean hit = isHit(pressX2);

        if (popup || Platform.isWindows() && SwingUtilities.isRightMouseButton(e)) {
            // a popup click on the sequence keeps the current selection
            if (hit) {
                return;
            }
            updateSelection();
            if (tag == null) {
                return;
            }
        }

        updateSelection();
    }

    @Override
    protected void handleShiftPress(MouseEvent e) {
        String tag = PlaybackController.getCurrentTag();
        if (editor.sequence.getLength() > 0) {
            // An out-of-range maxIndex is reset to the sequence start, so it lies inside the
            // sequence before the selection is extended to the index under the pointer.
            if (editor.sequence.isOutOfRange(editor.maxIndex)) {
                editor.maxIndex = editor.sequence.getStart();
            }
            int pressX = e.getX();
            int pos = editor.offset + editor.toUnits(pressX);
            pos = editor.sequence.indexAt(pos);

            editor.focusAndRefresh();
            editor.extendSelection(pos);
            if (tag == null) {
                return;
            }
        }
        // An empty sequence, or a set tag, falls back to a plain press handled as non-popup.
        handlePress(e, false);
    }

    private void updateSelection() {
        int pressX = pressX2;
        editor.updateIndex(pressX);
        int position = editor.offset + editor.toUnits(pressX);
        position = editor.sequence.indexAt(position);
        // oldx is the offset captured after updateIndex but before focusAndRefresh and
        // extendSelection, and moveCursor receives it together with the pressed x.
        int oldx = editor.offset;
        editor.focusAndRefresh();
        editor.extendSelection(position);
        editor.moveCursor(pressX, oldx);
    }

    public void mouseMoved(MouseEvent e) {
        String label = PlaybackController.getCurrentTag();
        Component c = e.getComponent();
        if (!(c instanceof JComponent component)) {
            return;
        }

        int x = e.getX();
        Item seq = editor.getSequence();
        int position = editor.offset + editor.toUnits(x);

        // Shift shows raw per-base scores at the unmapped position, while the normal tooltip gets
        // the index mapped through indexAt.
        if (e.isShiftDown()) {
            showTooltip(component, position);
            if (label == null) {
                return;
            }
        }
        updateToolTip(component, seq, seq.indexAt(position));
    }

    private void showTooltip(JComponent component, int position) {
        String tag = PlaybackController.getCurrentTag();
        try {
            SignalMatrix pm;
            select:
            {
                // Matrix choice by host mode: 3 uses tertiary and 5 uses secondary when present,
                // otherwise primary.
                if (editor.host.mode == 3 && editor.tertiary != null) {
                    pm = editor.tertiary;
                    if (tag == null) {
                        break select;
                    }
                }
                if (editor.host.mode == 5 && editor.secondary != null) {
                    pm = editor.secondary;
                    if (tag == null) {
                        break select;
                    }
                }
                pm = editor.primary;
            }

            // The text joins the position with the A, C, G and T scores at that position, using
            // labels from the string table; the position indexes the score arrays directly.
            String text = strings[6] + position + strings[1] + pm.getAScores()[position] + strings[2] + pm.getCScores()[position] + strings[0] + pm.getGScores()[position] + strings[3] + pm.getTScores()[position];
            if (editor.host.mode == 4 && editor.secondary != null) {
                pm = editor.secondary;
                text = text + strings[4] + pm.getAScores()[position] + strings[2] + pm.getCScores()[position] + strings[0] + pm.getGScores()[position] + strings[3] + pm.getTScores()[position];
            }
            component.setToolTipText(formatHtml(text));

        }
        catch (Exception e) {
            // Any failure, such as a position past the end of a score array or a null matrix, is
            // reported and the tooltip is cleared.
            AppRuntime.reportError(e, strings[5], null);
            component.setToolTipText("");
        }
    }

    public void mouseDragged(MouseEvent e) {
        String tag = PlaybackController.getCurrentTag();
        // Drags are handled only when the modifiers equal exactly 16 and the handler is not
        // active; showPopup sets active, so drags are skipped while that flag stays set.
        if (e.getModifiers() == 16 && !isActive()) {
            dragX = e.getX();
            int position = editor.offset + editor.toUnits(dragX);
            position = editor.sequence.indexAt(position);
            boolean firstDrag = !dragging;
            dragging = true;
            // extendSelection and the refresh run only when the index changes, so moves within one
            // index do no work.
            if (position != lastDragPos) {
                editor.extendSelection(position);
                editor.focusAndRefresh();
                lastDragPos = position;
            }
            if (firstDrag) {
                lastDragPos = position;
            }
            // scroll when the drag comes near either edge
            if (dragX >= editor.getSize().width - 15) {
                editor.scrollForward();
                if (tag == null) {
                    return;
                }
            }
            if (dragX <= 15) {
                editor.scrollBack();
            }
        }
    }

    @Override
    protected void handleDragEnd(MouseEvent e, Component c) {
        lastDragPos = -9999;
    }

    @Override
    protected void showPopup(Component c, Point p, boolean popup) {
        setActive(true);
        int start = editor.sequence.getStart();
        // The menu opens at the press coordinates saved by handlePress, not at the point argument,
        // and is built for the sequence start and the editor's host.
        new SequencePopupMenu(editor.sequence, c, start, editor.host).show(c, pressX2, pressY2);
    }

    private static final String[] strings;

    // initialize the string decryption:
    static {
        String[] strs = new String[7];
        int i = 0;
        String s = "".substring(0);
        int c1 = -1;
        int c2 = s.length();
        int c3 = 2;
        java.util.Arrays.fill(strs, "");
        // Each pass decodes one segment of the source with key 64: the first segment's length is
        // c3, and the char after each segment gives the next segment's length and is skipped by
        // c1++.
        while (c2 > 0) {
            c1++;
            strs[i++] = decodeString(64, toDecodedChars(s.substring(c1, c1 + c3)));
            if ((c1 = c1 + c3) >= c2) {
                break;
            }
            c3 = s.charAt(c1);
        }
        s = "".substring(0);
        c1 = -1;
        c2 = s.length();
        c3 = 26;
        while (c2 > 0) {
            c1++;
            strs[i++] = decodeString(95, toDecodedChars(s.substring(c1, c1 + c3)));
            if ((c1 = c1 + c3) >= c2) {
                break;
            }
            c3 = s.charAt(c1);
        }
        strings = strs;
    }

    private static char[] toDecodedChars(String value) {
        char[] buffer = value.toCharArray();
        if (buffer.length == 1) {
            buffer[0] ^= '"';
        }
        return buffer;
    }

    /** Decodes an obfuscated string constant. */
    private static String decodeString(int key, char[] buffer) {
        // Each char is XORed with the key combined with one of seven constants chosen by i % 7;
        // for example, index 8 uses key ^ 120, and the result is interned.
        for (int i = 0, n = buffer.length; n > i; i++) {
            switch (i % 7) {
            case 0:
                buffer[i] ^= key ^ 68;
                break;
            case 1:
                buffer[i] ^= key ^ 120;
                break;
            case 2:
                buffer[i] ^= key ^ 21;
                break;
            case 3:
                buffer[i] ^= key ^ 102;
                break;
            case 4:
                buffer[i] ^= key ^ 31;
                break;
            case 5:
                buffer[i] ^= key ^ 97;
                break;
            default:
                buffer[i] ^= key ^ 34;
                break;
            }
        }
        return new String(buffer).intern();
    }

}
