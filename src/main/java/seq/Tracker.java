package seq;

class Tracker {
    int index;
    double minValue;
    double maxValue;
    double score;
    String label;
    ResultMetrics left;
    ResultMetrics right;
    ResultMetrics parent;
    ResultMetrics previous;
    ResultMetrics next;
    ResultMetrics child;
    ResultMetrics sibling;
    final DnaSegmenter config;

    private Tracker(final DnaSegmenter config) {
        this.config = config;
    }

    public boolean isAboveThreshold() {
        return this.score >= this.config.scoreLimit;
    }

    public void clearLabel() {
        this.label = null;
    }

    private boolean hasLabel() {
        return this.label != null;
    }

    Tracker(final DnaSegmenter config, final DnaSegmenterAccess access) {
        this(config);
    }

    static boolean isLabelSet(final Tracker dix) {
        return dix.hasLabel();
    }
}
