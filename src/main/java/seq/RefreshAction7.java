/*
 * Single command that clears the RecentFiles list after running beforeAction.
 */
package seq;

import java.awt.event.ActionEvent;

public class RefreshAction7 extends BaseCommand {

    private RefreshAction7() {
        super(ActionKeys.REFRESH);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        beforeAction();
        runAction(ae);
    }

    /**
     * Keeps the work apart from beforeAction; any Throwable from clearing goes to
     * Application.handleException.
     */
    protected void runAction(ActionEvent ae) {
        try {
            RecentFiles.getInstance().clear();
        } catch (Throwable t) {
            Application.handleException(t);
        }
    }

    public static RefreshAction7 getInstance() {
        return instance;
    }

    private static RefreshAction7 instance = new RefreshAction7();

}
