/*
 * When run, installs the menu bar first and then applies the current key info to the workspace.
 */
package seq;

class DisplayRefreshTask implements Runnable {

    final SessionStartThread owner;

    DisplayRefreshTask(SessionStartThread thread) {
        owner = thread;
    }

    @Override
    public void run() {

        App.installMenuBar();
        App.getWorkspace().applySettings(App.getKeyInfo());
    }
}
