package seq;

/** The trace of a track: the position of each base's peak in its signal. */
public class TraceData implements Cloneable {

    private int[] peaks;

    public TraceData(int[] peaks) {
        this.peaks = peaks == null ? new int[0] : peaks;
    }

    /** The trace of an item: the peak of each of its bases. */
    public static TraceData of(Item item) {
        int[] peaks = new int[item.getPeakCount()];
        for (int i = 0; i < peaks.length; i++) {
            peaks[i] = item.getPeak(i);
        }
        return new TraceData(peaks);
    }

    /** Gives an item this trace. */
    public void applyTo(Item item) {
        item.setPeaks(peaks);
    }

    @Override
    public Object clone() {
        try {
            TraceData copy = (TraceData) super.clone();
            copy.peaks = peaks.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
