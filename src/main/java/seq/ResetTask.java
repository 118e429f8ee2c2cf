/*
 * When run, sets the runtime run state to 0 and then reinstalls the menu bar.
 */
package seq;

class ResetTask implements Runnable {

    final ImportThread owner;

    ResetTask(ImportThread thread) {
        owner = thread;
    }

    @Override
    public void run() {

        AppRuntime.setRunState(0);
        App.installMenuBar();
    }
}
