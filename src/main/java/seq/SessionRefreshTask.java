/*
 * When run, calls App.start with ColumnSettings built from the current session.
 */
package seq;

class SessionRefreshTask implements Runnable {

    final SaveThread owner;

    SessionRefreshTask(SaveThread thread) {
        owner = thread;
    }

    @Override
    public void run() {
        App.start(new ColumnSettings(
                App.getSession()));
    }
}
