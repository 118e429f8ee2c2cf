/*
 * Declares a cancellable background task that reports its name, status, progress and priority,
 * returns records by index, and runs through start, join and cancel.
 */
package seq;

public interface Worker {
    String getTaskName();

    String getStatus();

    int getProgress();

    int getTaskPriority();

    SequenceRecord getItem(int i);

    boolean process(SeqHandler seqHandler, TaskHandler taskHandler);

    void start();

    void join() throws InterruptedException;

    void cancel();

    void setProgress(int i);

    boolean isFinished();
}
