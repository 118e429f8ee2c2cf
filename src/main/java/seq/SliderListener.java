/*
 * Reacts to each slider change by setting the owner's speed from the level model's scale, passing
 * its volume to the settings, and refreshing the owner.
 */
package seq;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderListener implements ChangeListener {

    final PlaybackController owner;

    private SliderListener(PlaybackController seq) {
        owner = seq;
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        JSlider evtSlider = (JSlider) event.getSource();
        if (true || !evtSlider.getValueIsAdjusting()) {
            double val = owner.levelModel.getScale();
            owner.updateSpeed(val);
            App.getSettings().applyLevel(owner.levelModel.getVolume());
            owner.refresh();
        }

    }

    /**
     * The second parameter is unused and only selects this package-visible constructor.
     */
    SliderListener(PlaybackController seq, RefreshTask2 ignored) {
        this(seq);
    }
}
