/*
 * A Runnable that, when run, passes the ColumnSettings given at construction to the workspace's
 * applySettings.
 */
package seq;

class DispatchTask implements Runnable {

    final FileOperationsAction owner;

    final ColumnSettings request;

    DispatchTask(FileOperationsAction action, ColumnSettings request) {

        owner = action;
        this.request = request;
    }

    @Override
    public void run() {
        App.getWorkspace().applySettings(request);
    }
}
