/*
 * Creates one command per panel: its menu item shows the given text, and choosing it makes the
 * stored AbstractDetailPanel the workspace's current frame. Failures go to
 * Application.handleException.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class SelectItemAction extends BaseCommand {

    public SelectItemAction(final String text, final AbstractDetailPanel node) {
        super(ActionKeys.SELECT_ITEM);
        final JMenuItem item = getMenuItem();
        item.setText(text);
        final String[] helpIds = HelpAction5.getHelpIds();
        setEnabled(true);
        this.node = node;
        if (helpIds == null) {
            ListenerHub.setDisabled(ListenerHub.isEnabled());
        }
    }

    @Override
    public void actionPerformed(final ActionEvent ae) {
        beforeAction();
        try {
            Application.getWorkspace().setCurrentFrame(node);
        } catch (Throwable t) {
            Application.handleException(t);
        }
    }

    @Override
    public void release() {
        super.release();
        // Clearing the reference after super.release means the released action no longer keeps the
        // panel reachable.
        node = null;
        try {
            finalize();
        } catch (Throwable ignored) {
        }
    }

    private AbstractDetailPanel node;

}
