/*
 * Decides whether the mean of the scaled samples in a window reaches a threshold, and serves as
 * the average test behind WindowScanner.advance. The first window is summed in full, which also
 * fixes the divisor count. Later windows reuse runningSum: the sample that leaves is subtracted
 * and the one that enters is added. reset must run before each scan so that the first advance sums
 * afresh.
 */
package seq;

class AverageScanner extends WindowScanner {

    double runningSum = 0.0;
    double threshold;
    /**
     * Window size from the last full sum; sliding keeps the size fixed, so later averages reuse
     * this divisor.
     */
    int count;

    AverageScanner(SegmentSearcher owner) {
        super(owner);
    }

    void reset(int direction, double threshold) {
        lastEnd = -1;
        lastStart = -1;
        this.direction = direction;
        this.threshold = threshold;
    }

    @Override
    boolean recomputeWindow(int start, int end) {
        return computeAverage(start, end) >= threshold;
    }

    private double computeAverage(int windowStart, int windowEnd) {
        runningSum = 0.0;
        int index = windowStart;
        int currentGuard = Setting.getGuard();

        while (index <= windowEnd) {
            runningSum += AttenuationTable.tableScale(owner.samples[index]);

            index++;

            // stops without updating the stored window size
            if (currentGuard == 0) {
                return count < 1 ? 0.0 : runningSum / count;
            }
        }

        // Example: window 3..7 gives count 5, the divisor for every later slide.
        count = windowEnd - windowStart + 1;

        return count < 1 ? 0.0 : runningSum / count;
    }

    @Override
    boolean slideWindow(int start, int end) {
        int currentState = Setting.getState();

        if (direction > 0) {
            // Forward slide: the old first sample drops out and the new last one enters, e.g. 2..6
            // to 3..7 swaps samples[2] for samples[7].
            runningSum -= AttenuationTable.tableScale(owner.samples[lastStart]);
            runningSum += AttenuationTable.tableScale((int)owner.samples[end]);

            if (currentState == 0) {
                double average = count < 1 ? 0.0 : runningSum / count;
                return average >= threshold;
            }

            runningSum -= AttenuationTable.tableScale((int)owner.samples[lastEnd]);
            runningSum += AttenuationTable.tableScale((int)owner.samples[start]);

        } else {
            runningSum -= AttenuationTable.tableScale((int)owner.samples[lastEnd]);
            runningSum += AttenuationTable.tableScale((int)owner.samples[start]);
        }

        double average = count < 1 ? 0.0 : runningSum / count;
        return average >= threshold;
    }
}
