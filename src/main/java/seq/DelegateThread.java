/*
 * Calls the given PollingTask's doWork once, on its own thread.
 */
package seq;

class DelegateThread extends Thread {
    final PollingTask task;

    DelegateThread(PollingTask pollingTask) {
        this.task = pollingTask;
    }

    @Override
    public void run() {
        this.task.doWork();
    }
}
