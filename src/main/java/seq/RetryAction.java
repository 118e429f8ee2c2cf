package seq;

import java.awt.event.ActionEvent;

// Reloads the workspace from its store, so that a task can look for the items' notes once more.
class RetryAction {
    private static final RetryAction instance = new RetryAction();

    static RetryAction getInstance() {
        return instance;
    }

    void perform(ActionEvent e) {
        try {
            App.getSession().reload();
        } catch (java.io.IOException x) {
            AppRuntime.handleException(x);
        }
    }
}
