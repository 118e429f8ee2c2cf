package seq;

/** Starts the licence refresh thread in the background. */
class DaemonLauncher {
    final RetryThread thread;

    DaemonLauncher() {
        thread = new RetryThread(this);
        thread.setDaemon(true);
        thread.start();
    }
}
