/*
 * Click listener for the sequence panel that turns a click's x position into a slot range from the
 * panel's markers and writes it to the panel's axis as caret and selection. Popup triggers and
 * clicks outside the grid are ignored, Shift widens an existing axis selection, and nothing is set
 * when the axis is null.
 */
package seq;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import keyserver.ClickDetector;

class RangeSelectListener extends ClickDetector {

    final SequencePanel view;

    RangeSelectListener(SequencePanel panel) {
        view = panel;
    }

    public void mouseClicked(MouseEvent e) {
        LayoutSlot range;
        String tag = ToolPanel.getLabel();
        if (e.isPopupTrigger()) {
            return;
        }

        Point pos = e.getPoint();
        if (!view.grid.contains(pos, view.getSize())) {
            return;
        }

        // The slot's size field carries the end index, which setSelection then receives as its end
        // argument.
        range = rangeAt(pos.x);

        if (e.isShiftDown()) {
            extendSelection(range);
            if (tag != null) {
                return;
            }
        }

        setSelection(range.start, range.size);
    }

    private void extendSelection(LayoutSlot range) {
        String tag = ToolPanel.getLabel();
        if (view.axis != null && view.axis.hasSelection()) {
            // Union of old and new: an axis selection of 3..10 with a clicked slot of 12..15
            // becomes 3..15.
            setSelection(Math.min(view.axis.getSelectionStart(), range.start), Math.max(view.axis.getSelectionEnd(), range.size));
            if (tag != null) {
                return;
            }
        }

        setSelection(range.start, range.size);
    }

    private void setSelection(int s, int e) {
        if (view.axis == null) {
            return;
        }

        view.axis.clearSelection();
        view.axis.setCaret(e);
        view.axis.setSelection(s, e);
    }

    private LayoutSlot rangeAt(int x) {
        LayoutSlot result = new LayoutSlot(view, null);

        result.start = startAt(x);
        result.size = endAt(x);

        return result;
    }

    /**
     * With a tag set, the loop reads markers while their x offset exceeds start and returns one
     * before the index of the last marker read that way; if the first marker is not right of
     * start, or there are none, the end is the axis count minus one, for example 39 for a count of
     * 40, or scaleBase minus one without an axis.
     */
    private int endAt(int start) {
        String tag = ToolPanel.getLabel();
        int result;
        int delta;
        Iterator<Marker5> it = view.markers.iterator();
        Marker5 m = null;
        while (true) {
            if (it.hasNext()) {
                Marker5 marker = it.next();
                result = marker.getOffsetX();
                delta = start;

                if (tag == null) {
                    break;
                }
                if (result > start) {
                    m = marker;
                    if (tag != null) {
                        continue;
                    }
                }
            }

            if (m != null) {
                return m.getIndex() - 1;
            }

            if (view.axis == null) {
                return view.scaleBase - 1;
            }
            result = view.axis.getCount();
            delta = 1;
            break;
        }

        return result - delta;
    }

    /**
     * With a tag set, the start is the index of the first marker at or left of x, and 0 when no
     * marker qualifies.
     */
    private int startAt(int x) {
        String tag = ToolPanel.getLabel();
        int result;
        Iterator<Marker5> iterator = view.markers.iterator();
        while (iterator.hasNext()) {
            Marker5 marker = iterator.next();
            result = x;

            if (tag == null) {
                return result;
            }
            if (result >= marker.getOffsetX()) {
                return marker.getIndex();
            }
            if (tag == null) {
                break;
            }
        }
        result = 0;
        return result;
    }
}
