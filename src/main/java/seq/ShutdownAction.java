package seq;

import java.awt.event.ActionEvent;

/**
 * Ends the program: closes the logs and exits.
 */
public class ShutdownAction extends BaseAction {

    private static final ShutdownAction instance = new ShutdownAction();

    private ShutdownAction() {
        super(ActionType.quitKey);
        setEnabled(true);
    }

    public static ShutdownAction getInstance() {
        return instance;
    }

    @Override
    protected void onActivated(ActionEvent e) {
        AppRuntime.shutdown(0);
    }
}
