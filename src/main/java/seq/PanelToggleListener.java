/*
 * Adds or removes the dialog's header and footer panel within its bottom panel when an action
 * fires. It also sets the bottom arrow's direction to match and re-lays out the dialog each time.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelToggleListener implements ActionListener {

    final PrintSettingsDialog panel ;

    PanelToggleListener(PrintSettingsDialog owner, AccessMarker marker) {

        this(owner);

    }


    private PanelToggleListener(PrintSettingsDialog panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // If the panel is already attached it is removed first, and it stays removed only when
        // this flag is true; otherwise show re-adds it.
        boolean isRaw = SequenceDialog.getEnabled();
        boolean alreadyShowing = isAttached();

        if (alreadyShowing) {
            hide();
            if (isRaw) {
                return;
            }
        }

        show();
    }

    private void show() {
        panel.bottomPanel.add(panel.headerFooterPanel);
        panel.bottomArrow.setDirection(5);
        panel.refreshLayout();
    }

    private void hide() {
        panel.bottomPanel.remove(panel.headerFooterPanel);
        panel.bottomArrow.setDirection(3);
        panel.refreshLayout();
    }

    /**
     * The null check means a missing panel counts as not attached, and null is never passed to
     * isAncestorOf.
     */
    private boolean isAttached() {
        SequenceOptionsPanel2 panelToCheck = panel.headerFooterPanel;
        if (panelToCheck == null) {
            return false;
        }
        return panel.isAncestorOf(panelToCheck);
    }
}
