package seq;

public interface Worker {
    String getName();

    String getStatus();

    int getProgress();

    int getPriority();

    SequenceRecord getItem(int i);

    boolean process(SeqHandler seqHandler, TaskHandler taskHandler);

    void start();

    void join() throws InterruptedException;

    void cancel();

    void setPriority2(int i);

    boolean isFinished();
}
