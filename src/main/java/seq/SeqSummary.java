package seq;

public class SeqSummary {
    public int length, // length of total sequence
            distinct, // number of distinct rungs
            mode, // most frequent value
            modeCount; // for instance, 50000 diploids would have
    // modeCount=50000
    public double otherFraction = -1;
}
