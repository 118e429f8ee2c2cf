package seq;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Follows the focus within a settings panel: the component that last gained it
 * is the one that {@link BasePanel#restoreFocus()} gives the focus back to.
 */
public class FocusTracker extends FocusAdapter {

    protected final BasePanel panel;

    public FocusTracker(BasePanel panel) {
        this.panel = panel;
    }

    @Override
    public void focusGained(FocusEvent e) {
        panel.focusedComponent = e.getComponent();
    }
}
