package seq;

// How one window of a trace fits the other trace: the scale and shift tried, the score (lower is better),
// the window (start..end at offset), and where it lands in the other trace (origin, with slope).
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

    ModelFit(int start, int end, int offset) {
        this.start = start;
        this.end = end;
        this.offset = offset;
        this.origin = offset;
    }
}
