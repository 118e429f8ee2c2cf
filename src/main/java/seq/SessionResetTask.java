/*
 * Runnable that releases the workspace entry for the current key info and then calls App.start
 * with null.
 */
package seq;

class SessionResetTask
implements Runnable {
    final LoginAction session;

    SessionResetTask(LoginAction loginAction) {
        this.session = loginAction;
    }

    public void run() {
        App.getWorkspace().release(App.getKeyInfo());
        App.start(null);
    }
}
