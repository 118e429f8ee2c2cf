/*
 * Sets a new scale on a SequenceViewPanel2 from its scale field, zoom-out button or zoom-in
 * button. It calls rescale with the old scale only when the value actually changed.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ValueActionListener implements ActionListener {
    final SequenceViewPanel2 panel;

    ValueActionListener(SequenceViewPanel2 panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        String[] oldMessages = SequenceViewPanel2.getStringCache();
        double oldScale = panel.scale;
        Object source = e.getSource();

        double newScale = panel.scale;
        String[] tmp = oldMessages;

        // The sources are tested in that order; when the string cache is null, the first match
        // leaves the block early.
        do {
            if (source.equals(panel.scaleField)) {
                // Non-numeric text makes parseDouble throw NumberFormatException out of the
                // handler, and the scale is left as it was.
                newScale = Double.parseDouble(panel.scaleField.getText());
                if (tmp == null) {
                    break;
                }
            }

            if (source.equals(panel.zoomOutButton)) {
                newScale = panel.stepScale(-1);
                if (tmp == null) {
                    break;
                }
            }

            if (source.equals(panel.zoomInButton)) {
                newScale = panel.stepScale(1);
            }
        } while (false);

        // An event from any other source keeps newScale at the current scale, so no rescale
        // happens.
        panel.scale = newScale;
        if (oldScale != panel.scale) {
            panel.rescale(oldScale);
        }
    }

    ValueActionListener(SequenceViewPanel2 panel, ConstructorMarker marker) {
        this(panel);
    }
}
