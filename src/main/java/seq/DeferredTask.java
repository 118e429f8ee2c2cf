package seq;

/** Warns, on the event thread, that the licence of a rescheduled check runs out soon. */
class DeferredTask implements Runnable {
    final ReschedulingCheckTask task;

    DeferredTask(ReschedulingCheckTask task) {
        this.task = task;
    }

    public void run() {
        long minutes = (task.license.getDeadline() - System.currentTimeMillis()) / 60000L;
        new ErrorDialog(task.license).show(Long.toString(minutes));
    }
}
