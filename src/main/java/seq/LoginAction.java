package seq;

import java.awt.event.ActionEvent;
import java.lang.reflect.Method;

import keyserver.DefaultMessageException;

/**
 * Starts the workspace's session anew, and tells the threads and actions
 * that wait for a session whether one is starting or open. Actions that need
 * a session run through {@link #connectAndInvoke}.
 */
public class LoginAction extends BaseAction {

    private static final LoginAction instance = new LoginAction();

    private volatile boolean starting;

    private LoginAction() {
        super(ActionType.RESTART);
        setEnabled(true);
    }

    public static LoginAction getInstance() {
        return instance;
    }

    @Override
    protected void onActivated(ActionEvent e) {
        starting = true;
        final SessionResetTask reset = new SessionResetTask(this);
        LayoutHelper.runLater(new Runnable() {
            public void run() {
                try {
                    reset.run();
                }
                finally {
                    onConnected();
                }
            }
        });
    }

    /** Whether a session is being started. */
    public boolean isStarting() {
        return starting;
    }

    /** Whether a session is open. */
    public boolean isConnected() {
        FolderStore session = App.getSession();
        return session != null && !session.isClosed();
    }

    /** Marks the start of the session as done. */
    public void onConnected() {
        starting = false;
        App.updateStatus();
    }

    /**
     * Runs the method on the target once a session is open; throws when there
     * is none.
     */
    public Object connectAndInvoke(Method method, Object target, Object[] arguments) throws DefaultMessageException, Exception {
        if (!isConnected()) {
            throw new DefaultMessageException();
        }
        return method.invoke(target, arguments);
    }
}
