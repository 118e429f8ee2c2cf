/*
 * Holds one search result: a start index, a length, and a flag that SegmentSearcher sets when the
 * segment is too short or has too few qualifying samples.
 */
package seq;

public class Segment {
    private int start;
    private int length;
    private boolean lowConfidence;

    Segment(int start, int length, boolean lowConfidence) {
        setStart(start);
        setLength(length);
        this.setLowConfidence(lowConfidence);
    }

    public int getStart() {
        return start;
    }

    protected void setStart(int start) {
        this.start = start;
    }

    public int getLength() {
        return length;
    }

    protected void setLength(int length) {
        this.length = length;
    }

    private void setLowConfidence(boolean lowConfidence) {
        this.lowConfidence = lowConfidence;
    }

    public boolean isLowConfidence() {
        return lowConfidence;
    }

    /**
     * Half-open range: start 3 and length 5 cover indices 3 through 7.
     */
    public boolean contains(int index) {
        if (((index >= start) && (index < start + length))) {
            return true;
        } else {
            return false;
        }
    }
}
