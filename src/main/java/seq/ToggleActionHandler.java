/*
 * Responds to the symmetry checkbox. When its state differs from the encoder's bidirectional flag,
 * it recomputes matches, refreshes the overview and moves the split pane divider. The divider
 * moves only if the new position stays within set bounds. At maximum scale it also resizes and
 * relays out the panel.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleActionHandler implements ActionListener {

    final SequenceViewPanel2 sequenceViewPanel;

    ToggleActionHandler(SequenceViewPanel2 sequenceViewPanel2) {
        this.sequenceViewPanel = sequenceViewPanel2;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final String[] s = SequenceViewPanel2.getStringCache();

        boolean selected = sequenceViewPanel.symmetryCheckBox
                .isSelected();

        // Guards against redundant recomputation when the checkbox already agrees with the
        // encoder.
        if (selected != sequenceViewPanel.sequence.isBidirectional()) {
            sequenceViewPanel.sequence.setBidirectional(selected);

            sequenceViewPanel.updateOverview();

            // Measured after updateOverview so the height reflects whatever size that call gave
            // the overview, plus the horizontal scroll bar.
            int newHeight = sequenceViewPanel.overviewView.getPreferredSize().height
                    + sequenceViewPanel.bottomScroll
                            .getHorizontalScrollBar().getHeight();

            int minOverviewHeight = 50;
            int currentDividerLocation = sequenceViewPanel.splitPane
                    .getDividerLocation();
            int bottomMinimumHeight = sequenceViewPanel.splitPane
                    .getBottomComponent().getMinimumSize().height;

            if (selected) {
                // With a maximum divider of 600, height 200, bottom minimum 40 and divider size 5,
                // this gives 435, applied only if it exceeds the minimum divider location plus 50.
                int newlocation = sequenceViewPanel.splitPane.getMaximumDividerLocation()
                        - newHeight + bottomMinimumHeight
                        - sequenceViewPanel.splitPane.getDividerSize();
                if (newlocation > sequenceViewPanel.splitPane.getMinimumDividerLocation()
                        + minOverviewHeight) {
                    sequenceViewPanel.splitPane.setDividerLocation(newlocation);
                }
            }

            else {
                int newlocation = sequenceViewPanel.splitPane.getMaximumDividerLocation()
                        - newHeight + bottomMinimumHeight
                        - sequenceViewPanel.splitPane.getDividerSize();
                // The same position is applied when turning off only if it stays more than two
                // cells above the maximum; with cell size 10 and maximum 600 it must be below 580.
                if (newlocation < sequenceViewPanel.splitPane.getMaximumDividerLocation()
                        - ((sequenceViewPanel.getCellSize() * 2))) {
                    sequenceViewPanel.splitPane.setDividerLocation(newlocation);
                }
            }

            sequenceViewPanel.overviewView.repaint();

            // At full zoom the view sizes depend on the match data, so layout and paint are
            // redone.
            if (sequenceViewPanel.scale == sequenceViewPanel.maxScale) {
                sequenceViewPanel.updateViewSizes();
                sequenceViewPanel.revalidate();
                sequenceViewPanel.repaint();
            }
        }
    }

    ToggleActionHandler(SequenceViewPanel2 sequenceViewPanel2, ConstructorMarker marker) {
        this(sequenceViewPanel2);
    }

}
