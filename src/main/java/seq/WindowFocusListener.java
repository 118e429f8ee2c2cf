/*
 * Follows window and internal-frame events to keep one current window in the window field, which
 * FocusRestoreListener reads. The focus tracker classifies the activation of a window that holds a
 * detail panel. State 0 adopts the first window and ignores others. States other than 0 and 2
 * switch to the event's window and refresh the panel's selection. Closing runs the
 * delete-selection action and then may pick the tracker's most recent window. Activations restart
 * the activate timer and closes restart the close timer. Iconify times are kept for
 * recentlyIconified.
 */
package seq;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JRootPane;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class WindowFocusListener implements WindowListener, InternalFrameListener {
    
    /**
     * Package-visible because FocusRestoreListener reads it directly; null until first set, and
     * cleared by detach when it matches.
     */
    Window window;

    private FocusTracker2 windowTracker = new FocusTracker2();
    private OwnerDelayTimer activateTimer = new OwnerDelayTimer(this);
    private OwnerIdleTimer closeTimer = new OwnerIdleTimer(this);

    private final boolean debugMode = false;
    private long lastIconifiedMillis = 0L;

    protected void setWindow(Window w) {
        window = w;
    }

    protected Window getWindow() {
        return window;
    }

    /** Stops following a frame that is being disposed. */
    void detach(Window w) {
        // The tracker forgets w even when w is not the current window.
        windowTracker.forget(w);
        if (window == w) {
            window = null;
        }
    }

    protected void handleWindow(Object o) {
        // Acts only when Platform.isMac() is true; otherwise the window is not tracked and the
        // close timer is left alone.
        if (!Platform.isMac()) {
            return;
        }
        Window w = (Window)o;
        windowTracker.track(w);
        windowTracker.markActive(w);
        // Stopping before starting restarts the delay instead of letting an earlier countdown run
        // on; the same pair is used after every event below.
        closeTimer.stop();
        closeTimer.start();
    }

    // We remember when the most recent iconify event took place and
    // use one second (1000ms) as the basis for determining "recently".
    protected boolean recentlyIconified() {
        // Example: an iconify at t=5000 makes calls up to t=5999 return true and t=6000 return
        // false.
        return (System.currentTimeMillis() - lastIconifiedMillis) < 1000L;
    }

    // Finds the detail panel held as the first content component of the window.
    AbstractDetailPanel findPanel(Window activeWindow) {
        AbstractDetailPanel panel = null;
        Component root = null;
        Component topLevel = null;
        // Any exception, such as getComponent(0) on an empty container, yields null, as does a
        // first child that is not a root pane or a content child that is not a detail panel.
        try {
            topLevel = activeWindow.getComponent(0);
            if (topLevel instanceof JRootPane) {
                root = ((JRootPane)topLevel).getContentPane().getComponent(0);
                if (root != null && root instanceof AbstractDetailPanel) {                    
                    panel = (AbstractDetailPanel)root;
                }
            }
        } catch (Exception ex) {
            return null;
        }
        return panel;
    }

    // WindowListener implementation
    public void windowOpened(WindowEvent ev) {
    }

    public void windowActivated(WindowEvent ev) {

        int[] pageFlags = PrintPreviewPanel2.getFlags();

        int state;
        
        AbstractDetailPanel panel = findPanel(ev.getWindow());
        // Windows without a detail panel only restart the activate timer and are neither
        // classified nor adopted.
        if (panel == null) {
            activateTimer.stop();
            activateTimer.start();
            return;
        }

        state = windowTracker.classifyActivation(ev, window);

        if (state == 0) {
            boolean checkWindow = true;
            // The first activation adopts the event's window. With pageFlags null the check below
            // is skipped; otherwise it still runs and passes, since the window now matches.
            if (window == null) {
                setWindow(ev.getWindow());
                checkWindow = pageFlags != null;
            }
            // ignore activation of windows other than the tracked one
            if (checkWindow && window != ev.getWindow()) {
                return;
            }
        } else if (state != 2) {
            Window activeWindow = ev.getWindow();
            if (activeWindow != window) {
                setWindow(activeWindow);
            }
            panel.updateSelection();
        }

        activateTimer.stop();
        activateTimer.start();

        SettingsWriter log = AppRuntime.getLogSink();
        // Progress is redrawn only while the log sink is busy.
        if (log.isBusy()) {
            log.refreshProgress();
        }
    }

    public void windowClosed(WindowEvent ev) {
        this.handleClose(ev.getWindow());
    }

    public void windowClosing(WindowEvent ev) {
        this.handleClose(ev.getWindow());
    }

    /**
     * A closing JFrame is made current while the delete action runs, and a different previous
     * window is restored afterward. Example: with old window A and closing frame B, window is B
     * during the action and then A again; with pageFlags set, the tracker's most recent window
     * then replaces A.
     */
    public void handleClose(Window closing) {

        windowTracker.forget((Object) closing);
        boolean mainFrameClosing = false;
        
        int[] pageFlags = PrintPreviewPanel2.getFlags();
        
        Window oldWindow = window;
        if (closing instanceof JFrame) {
            window = closing;
            mainFrameClosing = !window.equals(oldWindow);
        }
        DeleteSelectionAction.getInstance().actionPerformed(null);
        if (mainFrameClosing) {
            setWindow(oldWindow);
        }
        // A non-JFrame or the already-current frame, and any close while pageFlags is non-null,
        // hands the current slot to the tracker's most recent window.
        if (!mainFrameClosing || pageFlags != null) {
            setWindow(windowTracker.findMostRecent());
        }

        closeTimer.stop();
        closeTimer.start();
    }

    public void windowIconified(WindowEvent ev) {
        lastIconifiedMillis = System.currentTimeMillis();
    }

    public void windowDeiconified(WindowEvent ev) {
    }

    public void windowDeactivated(WindowEvent ev) {
    }

    /**
     * Returns null when the content pane is null or its first child is not a detail panel; the
     * pane must hold at least one component.
     */
    private AbstractDetailPanel findInternalPanel(JInternalFrame frame) {
        AbstractDetailPanel result = null;
        Container pane = frame.getContentPane();
        if (pane != null) {
            Component c = pane.getComponent(0);
            if (c != null && c instanceof AbstractDetailPanel) {
                result = (AbstractDetailPanel)c;
            }
        }
        return result;
    }

    // InternalFrameListener implementation
    public void internalFrameClosing(InternalFrameEvent ev) {
        JInternalFrame frame = ev.getInternalFrame();
        if (frame != null) {
            // Selecting the frame first makes it the workspace's selected frame when the delete
            // action runs.
            App.getWorkspace().setSelectedFrame(frame);
            DeleteSelectionAction.getInstance().actionPerformed(null);
        }
    }

    public void internalFrameClosed(InternalFrameEvent ev) {
        closeTimer.stop();
        closeTimer.start();
    }

    public void internalFrameOpened(InternalFrameEvent ev) {
    }

    public void internalFrameActivated(InternalFrameEvent ev) {

        // Expects every internal frame arriving here to hold a detail panel, since the result is
        // used without a null check.
        AbstractDetailPanel panel = findInternalPanel(ev.getInternalFrame());
        panel.updateSelection();
    }

    public void internalFrameDeactivated(InternalFrameEvent ev) {
    }

    public void internalFrameIconified(InternalFrameEvent ev) {
    }

    public void internalFrameDeiconified(InternalFrameEvent ev) {
    }
}
