package seq;

import java.awt.event.ActionEvent;

/**
 * Closes the workspace's open session.
 */
public class LoginAction2 extends BaseAction {

    private static final LoginAction2 instance = new LoginAction2();

    private LoginAction2() {
        super(ActionType.RESET);
        setEnabled(true);
    }

    public static LoginAction2 getInstance() {
        return instance;
    }

    @Override
    protected void onActivated(ActionEvent e) {
        FolderStore session = App.getSession();
        if (session != null && !session.isClosed()) {
            session.close();
            App.updateStatus();
        }
    }
}
