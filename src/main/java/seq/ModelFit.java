package seq;

// How one window of a trace fits the other trace: the scale and shift tried, the score (lower is better),
// the window (start..end), where it lands in the other trace (origin, with slope), and the shift of the channel
// chosen for all windows (offset).
class ModelFit {
    double score = Double.MAX_VALUE;
    double scale = 1.0;
    int shift;
    int start;
    int end;
    int offset;
    int origin;
    double slope = 1.0;
    int baseIndex;
    double sumA;
    double sumB;
    double weight;

    ModelFit(int start, int end, int origin) {
        this.start = start;
        this.end = end;
        this.origin = origin;
    }
}
