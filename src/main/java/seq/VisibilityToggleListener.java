/*
 * Toggles a CollapsiblePanel. A hidden expanded panel is expanded. A visible one is collapsed, and
 * expand still follows unless BaseDialog.getHideState() returns null.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VisibilityToggleListener
implements ActionListener {
    final CollapsiblePanel popup;

    private VisibilityToggleListener(CollapsiblePanel popup) {
        this.popup = popup;
    }

    public void actionPerformed(ActionEvent e) {
        int[] hideState = BaseDialog.getHideState();
        if (popup.expandedPanel.isVisible()) {
            popup.collapse();
            if (hideState == null) {
                return;
            }
        }
        popup.expand();
    }

    /**
     * Delegates to the private constructor; the tag is not used.
     */
    VisibilityToggleListener(CollapsiblePanel popup, NestedAccessTag tag) {
        this(popup);
    }
}
