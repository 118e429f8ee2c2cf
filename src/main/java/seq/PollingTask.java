package seq;

/**
 * Runs its work in a separate thread and waits until the thread ends or the
 * task is cancelled.
 */
public abstract class PollingTask {
  /**
   * A test to see if task must be stopped
   */
  private Checkable stopCheck;

  public PollingTask(final Checkable stopCheck) {
    this.stopCheck = stopCheck;
  }

  /**
   * Sub-classes fill this with their work code, keeping in mind that they
   * should respect isCancelled().
   */
  protected abstract void doWork();

  public void executeAndWait() {
    final ListenerHub[] lBrkRetVals = LayoutHelper.getListenerHubs();

    final Thread worker = new DelegateThread(this);

    worker.start();

    while ( true ) {
      if (!worker.isAlive()) {
        break;
      }

      if (isCancelled()) {
        break;
      }

      try {
        Thread.sleep(200);
      } catch (final InterruptedException e) {
        if (lBrkRetVals == null) {
          break;
        }
      }
    }
  }

  /**
   * Checks whether the processing should be cancelled.
   */
  public boolean isCancelled() {

    if (stopCheck == null) {
      return false;
    }

    return stopCheck.isSatisfied();
  }

  /**
   * Returns the given exception unchanged.
   */
  private static InterruptedException passThrough(
      final InterruptedException cause) {
    return cause;
  }

}
