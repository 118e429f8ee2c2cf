package seq;

/** A stretch of a sequence between two cuts: its start and its length. */
public class Sample {
    private final int start;
    private final int length;

    public Sample(int start, int length) {
        this.start = start;
        this.length = length;
    }

    public int getStart() {
        return start;
    }

    public int getPosition() {
        return start;
    }

    public int getLength() {
        return length;
    }
}
