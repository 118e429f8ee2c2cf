/*
 * Locates a segment within a byte sample sequence in two ways. findPeakSegment scales each sample
 * and subtracts it from reference. It then takes the run with the largest summed deviation, found
 * as the biggest rise of the running sum over an earlier minimum. findBoundedSegment instead
 * slides fixed windows inward from both ends using the shared AverageScanner and CountScanner, and
 * keeps the samples between the first failing window from the front and the one from the back.
 * Both paths write segmentStart and segmentEnd, with -1 meaning none, and buildResult turns these
 * into a Segment and flags weak results.
 */
package seq;

public class SegmentSearcher {
    private final int zeroIndex = 0;
    private final int oneIndex = 1;

    /**
     * Subtracted from each scaled sample, so samples that scale below it push the running sum up.
     */
    private double reference;
    /**
     * Both scanners are reused by every scan; selectScanner resets one before each scan, so scans
     * must not overlap.
     */
    private CountScanner countScanner = new CountScanner(this);
    private AverageScanner averageScanner = new AverageScanner(this);

    /**
     * Read only by buildResult, to mark a result low confidence when the matching check flag is
     * on.
     */
    private int minLength;
    private int countThreshold;
    private int minCount;

    /**
     * Forward average scan: the mean each window must reach, and the window length.
     */
    private double scanThreshold;
    private int scanLength;

    /**
     * Forward count scan: minimum hits, the value a sample must fall below to count, and the
     * window length.
     */
    private int minHits;
    private int valueLimit;
    private int searchEnd;

    private double secondLevel;
    private int secondLength;

    private int backMinHits;
    private int backValueLimit;
    private int backSpan;

    /**
     * Result of the last search, read by buildResult; -1 means no bound was found.
     */
    private int segmentStart = 0;
    private int segmentEnd = 0;

    private boolean useFirst;
    private boolean useBack;
    private boolean useForward;
    private boolean useSecond;
    private boolean checkMinLength;
    private boolean checkMinCount;

    /**
     * Package-visible so the scanners can read the current input; replaced on each search.
     */
    byte[] samples;
    /**
     * Scratch arrays reused across calls and possibly longer than samples, so every loop is
     * bounded by samples.length.
     */
    private double[] values;
    private double[] deviations;
    private double[] cumulative;

    private final double defaultRatio = 0.1;
    private final int defaultSpan = 25;
    private final int defaultMinHits = 3;
    private final int defaultWindow = 20;

    private final int noneValue = -1;
    private final int defaultLimit = 200;
    private final int defaultMinCount = 20;
    private final int defaultPadding = 100;

    private final boolean enabledByDefault = true;
    private final boolean disabled = false;
    private final boolean disabledBack = false;

    public SegmentSearcher() {
        int hitLimit;
        int averageCheck = defaultMinHits;
        // This local shadows the field defaultLimit: both count scans get a value limit of 20,
        // while setMinLength below uses the field's 200.
        int defaultLimit = 20;

        // Defaults: 3 hits below 20 within 25 samples for the forward count scan, and a mean of at
        // least 0.1 over 25 samples for the forward average scan.
        setFirstWindow(averageCheck,defaultLimit,defaultSpan);
        hitLimit = defaultSpan;

        double startThreshold = defaultRatio;
        setScanThreshold(startThreshold,hitLimit);

        averageCheck = defaultMinHits;
        defaultLimit = 20;

        setBackWindow(averageCheck,defaultLimit,defaultSpan);

        double secondThreshold = defaultRatio;
        int limit = defaultSpan;
        setSecondLevel(secondThreshold,limit);

        setReference(defaultRatio);

        // Only the forward and backward average scans start enabled; both count scans and both
        // result checks start off.
        setUseSecond(enabledByDefault);
        setUseForward(enabledByDefault);
        setUseBack(disabledBack);
        setUseFirst(disabled);

        setCheckMinLength(disabled);
        setCheckMinCount(disabled);

        setMinLength(this.defaultLimit);
        setCountThreshold(defaultMinCount);
        setMinCount(defaultPadding);
    }

    public Segment findPeakSegment(byte[] newSamples) {
        int currentState = Setting.getState();

        // Input of one sample or none yields the fallback Segment at 0 with length 1.
        if (newSamples.length <= 1) {
            segmentStart = noneValue;
            return buildResult();
        }

        samples = newSamples;
        // Each step reads the array the previous step filled, so the order is fixed. Capacity
        // comes first because the arrays are allocated lazily.
        ensureCapacity(newSamples.length);
        computeValues();
        computeDeviations();
        computeCumulative();
        findPeak();

        if (currentState != zeroIndex){
            segmentStart = noneValue;
        }

        return buildResult();
    }

    public Segment findBoundedSegment(byte[] newSamples) {
        int currentGuard = Setting.getGuard();

        // An empty array yields the fallback Segment at 0 with length 1.
        if (newSamples.length <= 0){
            segmentStart = noneValue;
            return buildResult();
        }

        samples = newSamples;
        // The start bound is computed before the end bound; each writes its own field and neither
        // reads the other.
        computeStartBound();
        computeEndBound();

        if (currentGuard == zeroIndex){
            segmentStart = noneValue;
        }

        return buildResult();
    }

    private void computeValues() {
        int sampleCount = samples.length;
        int index = 0;
        int currentGuard = Setting.getGuard();

        while (index < sampleCount) {
            values[index] = AttenuationTable.tableScale(samples[index]);
            index++;

            if (currentGuard == zeroIndex){
                break;
            }
        }
    }

    private void ensureCapacity(int requiredLength) {
        boolean needsResize;

        if (values == null){
            needsResize = true;
        } else {
            needsResize = values.length < requiredLength;
        }

        if (needsResize) {
            // Adds 100 slots of headroom: a first call with 50 samples allocates 150, so a later
            // call with up to 150 samples reuses the arrays.
            int extraCapacity = requiredLength + defaultPadding;

            values = new double[extraCapacity];
            deviations = new double[extraCapacity];
            cumulative = new double[extraCapacity];
        }
    }

    private void computeDeviations() {
        int currentState = Setting.getState();
        int sampleCount = samples.length;
        int i = 0;

        while (i < sampleCount) {
            // With reference 0.1, a sample scaling to 0.3 contributes -0.2.
            deviations[i] = reference - values[i];
            i++;

            if (currentState != zeroIndex){
                break;
            }
        }
    }

    private void computeCumulative() {
        int sampleCount = samples.length;
        // cumulative[i] is the sum of deviations[0..i], so the total over a run a..b is
        // cumulative[b] - cumulative[a-1].
        cumulative[zeroIndex] = deviations[zeroIndex];
        int index = oneIndex;
        int currentGuard = Setting.getGuard();

        while (index < sampleCount) {

            cumulative[index] = cumulative[index - oneIndex] + deviations[index];
            index++;

            if (currentGuard == zeroIndex){
                break;
            }
        }
    }

    // Picks the local peak of the cumulative sum with the largest rise above the preceding minimum.
    private void findPeak() {
        int sampleCount = samples.length;
        int segmentMinimumIndex = 0;
        int bestStart = 0;
        double currentMinimum = cumulative[zeroIndex];
        int scanIndex = oneIndex;
        double bestRise = Double.NEGATIVE_INFINITY;
        int bestSplitIndex = noneValue;
        int currentGuard = Setting.getGuard();

        // A positive first sum means starting at index 0 beats any earlier minimum, so the minimum
        // is taken as 0 at the virtual index -1, which gives a start of 0.
        if (cumulative[zeroIndex] > 0) {
            segmentMinimumIndex = noneValue;
            currentMinimum = 0;

            if (currentGuard == zeroIndex){
                segmentMinimumIndex = zeroIndex;
            }

        } else {
            // Otherwise index 0 is the minimum, and any segment starts at 1 or later.
            segmentMinimumIndex = zeroIndex;
        }

        int finalComparisonResult = zeroIndex;
        boolean stoppedEarly = false;

        // Covers interior indices only, because the peak test reads the next element; the last
        // index is checked after the loop.
        while (scanIndex < sampleCount - oneIndex) {
            int valueComparisonResult;
            double currentValue = cumulative[scanIndex];

            if (currentValue < currentMinimum) {
                valueComparisonResult = -oneIndex;
            } else if (currentValue == currentMinimum) {
                valueComparisonResult = zeroIndex;
            } else {
                valueComparisonResult = oneIndex;
            }

            if (currentGuard == zeroIndex){
                finalComparisonResult = valueComparisonResult;
                stoppedEarly = true;
                break;
            }

            // Only a strictly smaller sum moves the minimum, so on ties the earlier minimum wins
            // and the segment stays longer.
            if (valueComparisonResult < zeroIndex) {
                currentMinimum = cumulative[scanIndex];
                segmentMinimumIndex = scanIndex;
            }

            boolean equalOrGreaterThanPrevious = cumulative[scanIndex] >= cumulative[scanIndex - oneIndex];
            boolean greaterThanNext = cumulative[scanIndex] > cumulative[scanIndex + oneIndex];

            // A local peak is at least its predecessor and above its successor; because of >=, a
            // tie in rise goes to the later peak.
            if (equalOrGreaterThanPrevious && greaterThanNext) {
                double peakRise = cumulative[scanIndex] - currentMinimum;

                if (peakRise >= bestRise) {
                    bestRise = peakRise;
                    bestSplitIndex = scanIndex;
                    bestStart = segmentMinimumIndex + oneIndex;
                }
            }

            scanIndex++;

            if (currentGuard == zeroIndex){
                break;
            }
        }

        // The last index has no successor, so it counts as a peak whenever it is not below its
        // predecessor.
        if (!stoppedEarly) {
            double finalValue = cumulative[scanIndex];
            double previousValue = cumulative[scanIndex - oneIndex];

            if (finalValue > previousValue) {
                finalComparisonResult = oneIndex;
            } else if (finalValue == previousValue) {
                finalComparisonResult = zeroIndex;
            } else {
                finalComparisonResult = -oneIndex;
            }
        }

        boolean lastIsGreaterOrEqual;

        if (finalComparisonResult >= zeroIndex) {
            lastIsGreaterOrEqual = true;
        } else {
            lastIsGreaterOrEqual = false;
        }

        // Example: deviations -1, 2, 3, -5, 1 give sums -1, 1, 4, -1, 0. The minimum stays -1 at
        // index 0, and index 2 peaks with rise 5. The last index rises only 1, so the segment is
        // 1..2.
        if (lastIsGreaterOrEqual && (cumulative[scanIndex] - currentMinimum >= bestRise)) {
            bestRise = cumulative[scanIndex] - currentMinimum;
            bestSplitIndex = scanIndex;
            bestStart = segmentMinimumIndex + oneIndex;
        }

        // bestSplitIndex is still -1 when no index qualified, as with strictly falling sums.
        if (bestSplitIndex >= zeroIndex) {
            segmentStart = bestStart;
            segmentEnd = bestSplitIndex;

            if (currentGuard != zeroIndex){
                return;
            }
        }

        segmentStart = noneValue;
        segmentEnd = noneValue;
    }

    private void computeEndBound() {

        // Defaults to the last index, so a disabled scan never tightens the bound.
        int backEnd = samples.length - oneIndex;
        int secondEnd = samples.length - oneIndex;

        if (useSecond) {
            secondEnd = scanAverage(oneIndex, secondLength, secondLevel);
        }

        if (useBack) {
            backEnd = scanCount(oneIndex, backSpan, backValueLimit, backMinHits);
        }

        // The tighter bound wins. A -1 from either scan reaches buildResult, which then yields the
        // fallback Segment.
        segmentEnd = Math.min(secondEnd, backEnd);
    }

    private void computeStartBound() {
        int currentState = Setting.getState();

        // 0 for a disabled scan, so it never pushes the start later.
        int averageStart = zeroIndex;
        int countStart = zeroIndex;

        if (useForward) {
            averageStart = scanAverage(zeroIndex, scanLength, scanThreshold);
        }

        if (useFirst) {
            countStart = scanCount(zeroIndex, searchEnd, valueLimit, minHits);
        }

        // -1 means the scan reached the end without finding a failing window.
        if (averageStart == -oneIndex || countStart == -oneIndex) {

            segmentStart = noneValue;

        } else {

            segmentStart = Math.max(averageStart, countStart);

            if (currentState != zeroIndex){
                segmentStart = noneValue;
            }
        }
    }

    /**
     * Counts samples in start..end inclusive that are below limit; CountScanner uses this to set
     * hitCount for a first window.
     */
    int countBelowLimit(int start, int end, int limit) {
        int counter = zeroIndex;
        int i = start;
        int holder;
        int currentGuard = Setting.getState();

        while (i <= end) {
            holder = samples[i];

            if (currentGuard != zeroIndex){
                return holder;
            }

            if (holder < limit) {
                counter++;
            }

            i++;

            if (currentGuard != zeroIndex){
                break;
            }
        }

        return counter;
    }

    private int scanAverage(int direction, int windowLength, double averageLimit) {
        return scanWindow(direction, true, windowLength, 0, 0, averageLimit);
    }

    private int scanCount(int direction, int windowLength, int valueLimit, int minCount) {
        return scanWindow(direction, false, windowLength, valueLimit, minCount, 0.0);
    }

    /**
     * The direction passed in here is the step, +1 or -1, and the scanners test only its sign.
     */
    private WindowScanner selectScanner(int direction, boolean useAverage, int windowLength, int valueLimit, int minHits, double averageLimit) {
        if (useAverage) {
            averageScanner.reset(direction, averageLimit);
            return averageScanner;
        }

        countScanner.reset(direction, valueLimit, minHits);
        return countScanner;
    }

    private int scanWindow(int direction, boolean useAverage, int windowLength, int valueLimit, int minHits, double averageLimit) {
        int windowStart = zeroIndex;
        int windowEnd = zeroIndex;
        boolean searching = true;
        boolean finished = false;
        int step = zeroIndex;
        int currentGuard = Setting.getGuard();

        // Direction 0 scans forward from index 0; e.g. length 25 starts with window 0..24, or with
        // 0..n-1 if there are fewer samples.
        if (direction == zeroIndex) {
            step = oneIndex;
            windowStart = zeroIndex;
            windowEnd = Math.min(windowLength - oneIndex, samples.length - oneIndex);
        }

        // Direction 1 scans backward from the end; with 100 samples and length 25 the first window
        // is 75..99.
        if (direction == oneIndex) {
            windowEnd = samples.length - oneIndex;
            windowStart = Math.max(zeroIndex, windowEnd - windowLength + oneIndex);
            step = -oneIndex;
        }

        WindowScanner scanner = selectScanner(step, useAverage, windowLength, valueLimit, minHits, averageLimit);

        while (searching){

            if (currentGuard == zeroIndex){
                break;
            }

            if (finished){
                break;
            }

            // advance returns true while the window passes, so the loop stops at the first failing
            // window.
            searching = scanner.advance(windowStart, windowEnd);

            if (searching) {
                windowStart += step;
                windowEnd += step;

                // Once the window slides past either end, every window has passed and searching
                // stays true.
                if (direction == zeroIndex && windowEnd > samples.length - oneIndex) {
                    finished = true;
                }

                if (direction == oneIndex && windowStart < zeroIndex){
                    finished = true;
                }
            }
        }

        // A forward scan reports the start of the first failing window and a backward scan reports
        // its end; either reports -1 when no window failed.
        if (direction == zeroIndex) {

            if (searching){
                return -oneIndex;
            }

            return windowStart;
        }

        if (searching){
            return -oneIndex;
        }

        return windowEnd;
    }

    private Segment buildResult() {
        int newStart = segmentStart;
        int newLength = 1;
        boolean longSegmentFlag = false;
        int currentState = Setting.getState();

        // A start above 0 gives end - start + 1, at least 1; e.g. 3..7 gives length 5. A start of
        // 0 gives end + 1, which is the same value.
        if (segmentStart > zeroIndex) {
            newLength = Math.max(oneIndex, segmentEnd - segmentStart + oneIndex);

            if (currentState != zeroIndex){
                newLength = segmentEnd + oneIndex;
            }

        } else {
            newLength = segmentEnd + oneIndex;
        }

        // Any -1 bound falls back to a one-sample Segment at 0.
        if (segmentStart == -oneIndex || segmentEnd == -oneIndex) {
            newStart = zeroIndex;
            newLength = oneIndex;
        }

        // Short or sparse results are still returned; they are only marked low confidence.
        if (checkMinLength && newLength < minLength) {
            longSegmentFlag = true;
        }

        // segmentStart, not newStart, is tested here, so a missing start skips the count check.
        if (checkMinCount && segmentStart >= zeroIndex && countAboveThreshold(newStart, newLength) < minCount) {
            longSegmentFlag = true;
        }

        return new Segment(newStart, newLength, longSegmentFlag);
    }

    /**
     * Counts samples in the half-open range start..start+length that reach countThreshold.
     */
    private int countAboveThreshold(int start, int length) {
        int counter = zeroIndex;
        int end = start + length;
        int i = start;
        int currentValue;
        int currentGuard = Setting.getGuard();

        while (i < end) {
            currentValue = samples[i];

            if (currentGuard == zeroIndex){
                return currentValue;
            }

            if (currentValue >= countThreshold) {
                counter++;
            }

            i++;

            if (currentGuard == zeroIndex){
                break;
            }
        }

        return counter;
    }

    public void setUseFirst(boolean newValue) {
        useFirst = newValue;
    }

    public void setUseBack(boolean newValue) {
        useBack = newValue;
    }

    public void setUseForward(boolean newValue) {
        useForward = newValue;
    }

    public void setUseSecond(boolean newValue) {
        useSecond = newValue;
    }

    public void setReference(double referenceValue) {
        reference = referenceValue;
    }

    public void setScanThreshold(double ratio, int length) {
        scanThreshold = ratio;
        scanLength = length;
    }

    public void setSecondLevel(double averageLimit, int length) {
        secondLevel = averageLimit;
        secondLength = length;
    }

    /**
     * countLimit is the minimum number of hits, countThreshold the value a sample must stay below
     * to count, and windowLength the window size.
     */
    public void setFirstWindow(int countLimit, int countThreshold, int windowLength) {
        minHits = countLimit;
        valueLimit = countThreshold;
        searchEnd = windowLength;
    }

    public void setBackWindow(int countLimit, int countThreshold, int windowLength) {
        backMinHits = countLimit;
        backValueLimit = countThreshold;
        backSpan = windowLength;
    }

    public void setMinLength(int length) {
        minLength = length;
    }

    public void setCheckMinLength(boolean check) {
        checkMinLength = check;
    }

    public void setCheckMinCount(boolean check) {
        checkMinCount = check;
    }

    public void setCountThreshold(int lowerLimit) {
        countThreshold = lowerLimit;
    }

    public void setMinCount(int limit) {
        minCount = limit;
    }
}
