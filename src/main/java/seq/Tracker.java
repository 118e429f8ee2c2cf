/*
 * Holds a site index, two run values, a score, an optional label and seven ResultMetrics slots for
 * a DnaSegmenter config. isAboveThreshold tests the score against the config's scoreLimit; the
 * label counts as set only while non-null.
 */
package seq;

class Tracker {
    int site;
    double baseRun;
    double repeatRun;
    double score;
    String label;
    ResultMetrics stepResult;
    ResultMetrics troughResult;
    ResultMetrics windowResult;
    ResultMetrics spreadResult;
    ResultMetrics centerResult;
    ResultMetrics localStepResult;
    ResultMetrics dropResult;
    final DnaSegmenter config;

    private Tracker(final DnaSegmenter config) {
        this.config = config;
    }

    /**
     * Inclusive bound: a score equal to scoreLimit passes.
     */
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

    /**
     * Static bridge letting package code query the private hasLabel.
     */
    static boolean isLabelSet(final Tracker dix) {
        return dix.hasLabel();
    }
}
