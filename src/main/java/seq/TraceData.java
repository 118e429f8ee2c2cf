package seq;

/** The trace of a track: the position of each base's peak in its signal. */
public class TraceData implements Cloneable {

    private int[] peaks;

    public TraceData(int[] peaks) {
        this.peaks = peaks == null ? new int[0] : peaks;
    }

    public int[] getPeaks() {
        return peaks;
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
