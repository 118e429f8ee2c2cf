/*
 * Decides whether a window holds at least minHits samples below valueLimit, as the count test for
 * WindowScanner.advance. hitCount is counted in full through SegmentSearcher.countBelowLimit on
 * the first window, then adjusted on each slide for the one sample leaving and the one entering.
 */
package seq;

class CountScanner extends WindowScanner {

    int valueLimit;
    int minHits;
    int hitCount;

    CountScanner(SegmentSearcher owner) {
        super(owner);
    }

    void reset(int direction, int valueLimit, int minHits) {
        this.lastEnd = -1;
        this.lastStart = -1;
        this.direction = direction;
        this.valueLimit = valueLimit;
        this.minHits = minHits;
    }

    @Override
    boolean slideWindow(int start, int end) {
        boolean result;
        int currentGuard = Setting.getGuard();

        if (direction > 0) {
            if (owner.samples[lastStart] < valueLimit){
                this.hitCount--;
            }

            // Example: window 2..5 with 3 hits slides to 3..6. samples[2] below the limit drops
            // the count to 2, and a samples[6] at or above the limit adds nothing, so minHits 3
            // fails.
            if (owner.samples[end] >= valueLimit) {
                result = this.hitCount >= minHits;
                return result;
            }

            this.hitCount++;

            if (currentGuard != 0){
                result = this.hitCount >= minHits;
                return result;
            }
        }

        if (owner.samples[lastEnd] < valueLimit){
            this.hitCount--;
        }

        if (owner.samples[start] < valueLimit){
            this.hitCount++;
        }

        result = this.hitCount >= minHits;
        return result;
    }

    @Override
    boolean recomputeWindow(int start, int end) {
        int count = owner.countBelowLimit(start, end, valueLimit);
        this.hitCount = count;
        count = this.hitCount;
        boolean result = count >= minHits;
        return result;
    }
}
