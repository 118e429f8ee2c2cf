/*
 * Action handler that raises the owner's current window and deactivates that window's detail
 * panel, unless something else should keep focus. It returns early in quiet mode, while a modal
 * dialog is up, while the help viewer is displayed, or while the log sink is busy. It reads the
 * owner's window field directly and reaches the panel through the owner's findPanel.
 */
package seq;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.help.HelpBroker;

class FocusRestoreListener implements ActionListener {

    final WindowFocusListener owner;

    private FocusRestoreListener(WindowFocusListener owner) {
        this.owner = owner;
    }

    FocusRestoreListener(WindowFocusListener owner, ConstructorMarker4 marker) {
        this(owner);
    }

    public void actionPerformed(ActionEvent e) {
        int[] pageFlags = PrintPreviewPanel2.getFlags();
        if (AppRuntime.isQuietMode() || App.hasModalDialog()) {
            return;
        }
        HelpBroker helpBroker = HelpManager.getHelpBroker();
        if (helpBroker != null && helpBroker.isDisplayed()) {
            return;
        }
        // A null window means the owner has not recorded a frame yet, so there is nothing to
        // raise.
        if (owner.window != null && !AppRuntime.getLogSink().isBusy()) {
            boolean foundVisible = false;
            Window[] ownedWindows = owner.window.getOwnedWindows();
            int ownedCount = (ownedWindows == null) ? 0 : ownedWindows.length;
            int i = 0;
            // With pageFlags null the scan stops at the first showing owned window; with pageFlags
            // set, the result comes from the first owned window alone. No owned windows leaves
            // foundVisible false.
            while (true) {
                if (i < ownedCount) {
                    boolean b = ownedWindows[i].isShowing();
                    if (pageFlags != null) {
                        foundVisible = b;
                        break;
                    }
                    if (b) {
                        foundVisible = true;
                        if (pageFlags == null) {
                            break;
                        }
                    }
                    i++;
                    if (pageFlags == null) {
                        continue;
                    }
                }
                break;
            }
            // The frame is raised only when no owned window is showing, so a visible child window
            // keeps its place in front.
            if (!foundVisible) {
                owner.window.toFront();
                AbstractDetailPanel activePanel = owner.findPanel(owner.window);
                if (activePanel != null) {
                    activePanel.onDeactivate();
                }
            }
        }
    }
}
