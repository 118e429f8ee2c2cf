/*
 * Applies a new spinner value as the window size. It rebuilds the color map, recomputes matches
 * and repaints, but only when the value actually changed.
 */
package seq;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SpinnerChangeHandler implements ChangeListener {

    final SequenceViewPanel2 sequenceViewPanel;

    SpinnerChangeHandler(SequenceViewPanel2 sequenceViewPanel2) {
        this.sequenceViewPanel = sequenceViewPanel2;
    }

    @Override
    public void stateChanged(ChangeEvent e) {

        int newNumber = (Integer) sequenceViewPanel.spinner.getValue();
        // An event carrying the current size does no work, so repeated notifications for one value
        // are cheap.
        if (newNumber != sequenceViewPanel.sequence.getWindowSize()) {

            sequenceViewPanel.buildColorMap();
            sequenceViewPanel.sequence.setWindowSize(newNumber);
            sequenceViewPanel.repaint();
        }
    }

    /**
     * Delegating constructor; the marker argument is ignored.
     */
    SpinnerChangeHandler(SequenceViewPanel2 sequenceViewPanel2, ConstructorMarker marker) {
        this(sequenceViewPanel2);
    }

}
