package seq;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * The workspace's confirm command (Device menu): asks whether to go on and keeps whether the user cancelled,
 * which a running report reads after it.
 */
public class Dialogs extends BaseCommand
{
    private static Dialogs instance;

    private boolean cancelled;

    private Dialogs() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
        handleAction(e);
    }

    /** Asks the user to go on; headless there is nobody to cancel. */
    public void handleAction(final ActionEvent e) {
        cancelled = !GraphicsEnvironment.isHeadless()
            && JOptionPane.showConfirmDialog(AppRuntime.getParentFrame(), getValue(Action.NAME),
                String.valueOf(getValue(Action.NAME)), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION;
    }

    public boolean wasCancelled() {
        return cancelled;
    }

    /** Shows or hides the command's menu item. */
    public void setVisible(boolean visible) {
        JMenuItem item = getMenuItem();
        if (item != null) {
            item.setVisible(visible);
        }
    }

    public static Dialogs getInstance() {
        return Dialogs.instance;
    }

    static {
        Dialogs.instance = new Dialogs();
    }
}
