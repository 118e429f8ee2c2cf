/*
 * When run, starts the app with ColumnSettings from the current session. It then opens the owning
 * thread's source path and adds its recent name to the recent-files list.
 */
package seq;

class SessionSaveTask implements Runnable {

    final ImportThread owner;

    SessionSaveTask(ImportThread thread) {
        owner = thread;
    }

    @Override
    public void run() {

        App.start(new ColumnSettings(
                App.getSession()));

        OpenAction.openPath(owner.sourcePath);
        RecentFiles.getInstance().add(owner.recentName);
    }
}
