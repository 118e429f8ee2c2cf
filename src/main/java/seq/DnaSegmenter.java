/*
 * Finds and scores one cut position in a base-called sequence by measuring where trace height,
 * peak separation and quality values fall off along a working copy of an Item. setSequence must
 * run first: it prepares the working copy and the trace snapshot that every scan reads. analyze
 * then narrows the usable range (searchBounds), fills a Tracker through populate with several
 * sliding-window scans, ranks it in classify and, when a candidate is rejected, retries to the
 * left and right of it. The chosen position is written back to the source in analyze's finally
 * block, and describe, computeFrame and printSummary report it afterwards through ensureBest.
 */
package seq;

import java.text.NumberFormat;
import java.util.Arrays;
import keyserver.EmptyException;

public class DnaSegmenter {
    /**
     * Public constant that no method here reads.
     */
    public final String text = "";
    /**
     * Shared by every instance; the static block sets it to print exactly four fraction digits in
     * the verbose log lines.
     */
    private static NumberFormat formatter;
    /**
     * Gates every diagnostic print to System.err; the static block sets it false and nothing here
     * changes it.
     */
    private static boolean verbose;
    /**
     * Candidate chosen by analyze; getScore, printSummary and logCandidate read it, so they need
     * analyze to have run first.
     */
    private Tracker current;
    private Selection2 primary;
    private Selection2 secondary;
    /**
     * Clip start from findClipStart(80), subtracted again when positions are mirrored back for a
     * reversed source.
     */
    private int offset;
    /**
     * Gap count of the working alignment; when it is positive, gaps were removed and the final
     * positions go back through adjustPeaks.
     */
    private int splits;
    private final double minScore = 11.0;
    double scoreLimit = minScore;
    private final double maxScore = 28.8;
    private final double minRatio = 2.8;
    private final double scale = 40;
    private final double decay = 2.0;
    private final int minLength = 10;
    private final int maxLength = 12;
    /**
     * Loaded from settings in analyze; classify rejects a candidate whose repeat run reaches this,
     * and searchBounds shortens the range past a longer repeat.
     */
    private int minThreshold;
    /**
     * Settings limit on single-base runs, used the same way for baseRun and for the homopolymer
     * check in searchBounds.
     */
    private int maxThreshold;
    private final double ratio = 0.25;
    private final int stepSize = 1, radius = 30;
    private final int margin = 25;
    /**
     * First and last positions with nearby high-quality bases, found by searchBounds; getStart and
     * getEnd report them.
     */
    private int leftBound, rightBound;
    private final int modeNone = 0;
    private final int modeFirst = 1;
    private final int modeSecond = 2;
    private final int modeThird = 3;
    private final int modeFourth = 4;
    public final int windowLen = 40;
    private int bandWidth = windowLen, halfWindow = windowLen;
    private int smoothWindow = Math.max(windowLen / 2, 30);
    private final int gapLimit = 15;
    private int windowWidth = windowLen;
    private int startBound;
    private double kFactor = 1.0 / 63;
    private double quantile = 0.25;
    private final double halfFactor = 0.5;
    private int neighborhood = 9;
    /**
     * Result of analyze: -9 while running, -1 when no usable range exists, 0 when no candidate is
     * accepted, 1 when one is.
     */
    private int status;
    /**
     * Set once analyze gets past the bounds search; getBestPosition and ensureBest refuse to work
     * until it is true.
     */
    private boolean found = false;
    /**
     * True only when a candidate was accepted, which is what makes the finally block in analyze
     * swap curves back into the source.
     */
    private boolean modified = false;
    /**
     * Chosen site and step-scan position, in working coordinates until analyze's finally block
     * mirrors or maps them.
     */
    private int mainPos, altPos;
    public final double penalty = 3.0;
    /**
     * Minimum relative height drop that computeThresholds accepts as the end of usable signal.
     */
    private double minPeak = penalty;
    private Item sourceSeq, workSeq = null;
    /**
     * Per-channel trace snapshot taken before gaps are removed; percentileWindow, valueAtPos and
     * fillStat index it by trace position.
     */
    private SignalMatrix profile;
    /**
     * limit is the exclusive end of the region scanned, first length minus one and then shortened
     * by computeThresholds and searchBounds; maxPos is the trace length used to clamp peak
     * indices.
     */
    private int limit, maxPos;
    /**
     * One Bounds per base, rebuilt by every scanTrough call; only the requested range is filled
     * and the rest stay freshly constructed.
     */
    Bounds[] stats;
    /**
     * Per-position score rows: row 0 from the wide step scan, 1 from the local step scan, 2 from
     * scanLeft and 3 from scanTrough.
     */
    private double[][] scores;
    private boolean running = false;
    private String label = strings[28];
    private boolean logged = false;
    /**
     * Marks that averages holds the 40-base running means; analyze clears it so the cache is
     * rebuilt on each run.
     */
    boolean smoothed = false;
    double averages[];
    /**
     * Lookup table of messages, settings keys and repeat tokens, filled once by the static block
     * below and indexed by position everywhere else.
     */
    private static final String[] strings;

    static {
        // Unpacks the string table from its masked chunks.
        String[] ds = new String[76];
        // n counts table slots written; slots never reached keep the prefilled value from
        // Arrays.fill.
        int n = 0;
        String packed = "";
        int packedLength = "".length();
        char chunk = '\n';
        int pos = -1;
        java.util.Arrays.fill(ds, "");
        // Each chunk is preceded by one char giving its length; a chunk from the first packed run
        // is decoded with key 85, and after that run ends the loop moves to a second run decoded
        // with key 44.
        outer:
        while (packedLength > 0) {
            int key = 85;
            pos++;
            String part = packed.substring(pos, pos + chunk);
            int stage = -1;
            while (true) {
                String decoded = decode(key, unmask(part));
                if (stage == 0) {
                    ds[n++] = decoded;
                    // Skip past the chunk just read; the char found there is the length of the
                    // next chunk.
                    if ((pos += chunk) < packedLength) {
                        chunk = packed.charAt(pos);
                    } else {
                        break outer;
                    }
                } else {
                    ds[n++] = decoded;
                    if ((pos += chunk) < packedLength) {
                        chunk = packed.charAt(pos);
                        continue outer;
                    }
                    // The first run is exhausted, so the packed state is reset for the second run,
                    // which begins with a chunk length of 0x11.
                    packed = "";
                    packedLength = "".length();
                    chunk = '\u0011';
                    pos = -1;
                }
                key = 44;
                pos++;
                part = packed.substring(pos, pos + chunk);
                stage = 0;
            }
        }
        strings = ds;
        // Formatter shared by all instances for the verbose output.
        formatter = NumberFormat.getInstance();
        formatter.setMinimumFractionDigits(4);
        formatter.setMaximumFractionDigits(4);
        verbose = false;
    }

    /**
     * Must be called before analyze: it releases any earlier working copy, clones the sequence and
     * flips the clone to forward orientation so every scan runs left to right.
     */
    public void setSequence(Item sequence) {
        sourceSeq = sequence;
        if (workSeq != null) {
            workSeq.release();
        }
        workSeq = (Item) sequence.clone();
        if (workSeq.isReversed()) {
            workSeq.beginUpdate();
            workSeq.reverse(true);
            workSeq.endUpdate();
        }
        // The snapshot is taken before removeGaps, so it still holds the trace of the gapped data.
        profile = workSeq.getCurves().buildSnapshot();
        splits = DnaUtils.countGaps(workSeq.getAlignment().getBytes());
        if (splits > 0) {
            workSeq.removeGaps();
        }
        workSeq.normalize();
        // Clip start at quality 80, kept for mirroring positions back in analyze.
        offset = workSeq.findClipStart(80);
        limit = workSeq.length();
        maxPos = workSeq.getTraceLength();
        // Four score rows, one per scan kind, each with one slot per base of the gap-free copy.
        scores = new double[4][workSeq.length()];
        // Clears earlier results so getBestPosition fails until the next analyze.
        found = false;
        modified = false;
        stats = null;
    }

    /**
     * Drops both sequences; analyze, describe and printSummary dereference them, so setSequence
     * must run again before they are used.
     */
    public void reset() {
        if (workSeq != null) {
            workSeq.release();
            workSeq = null;
        }
        sourceSeq = null;
    }

    /**
     * Picks a random start offset between 100 and min(300, length - 55), so it needs a source of
     * at least 155 bases, and describes a segment of period 5 there; the low and high bounds
     * chosen from p are not passed on.
     */
    public String randomSegmentKey() {
        double p = Math.random();
        double low, high;
        if (p >= 0.75) {
            low = 10.0;
            high = 100.0;
        } else if (p < 0.25) {
            low = 1.0;
            high = 2.0;
        } else {
            low = 3.0;
            high = 9.0;
        }
        int period = 5;
        int from = 100;
        return describeSegment(period,
                (int) (from + (Math.min(300, sourceSeq.length() - 50 - period) - from) * Math.random()));
    }

    /**
     * k1 and k2 are trace positions halfway between adjacent base peaks at offset and
     * offset+period, so k3 is the trace distance of one period.
     */
    public String describeSegment(int period, int offset) {
        int k1 = (sourceSeq.getPeak(offset) + sourceSeq.getPeak(offset + 1)) / 2;
        int k2 = (sourceSeq.getPeak(offset + period) + sourceSeq.getPeak(offset + period + 1)) / 2;
        int k3 = k2 - k1;
        short[][] matA = new short[4][];
        SignalMatrix spec = sourceSeq.getCurves().buildSnapshot();
        matA[0] = spec.getAScores();
        matA[1] = spec.getGScores();
        matA[2] = spec.getCScores();
        matA[3] = spec.getTScores();
        int limit = matA[0].length;
        // From k1 onward every channel is halved and then has the value k3 further on added to it;
        // the returned text depends only on the name, period and offset.
        for (int i = k1; i < limit; i++) {
            for (int j = 0; j < 4; j++) {
                matA[j][i] = (short)(matA[j][i] / 2);
            }
        }
        for (int i = k1; i < limit - k3; i++) {
            for (int j = 0; j < 4; j++) {
                matA[j][i] = (short)(matA[j][i] + matA[j][i + k3]);
            }
        }
        String seg = sourceSeq.getName() + strings[42] + period + "" + offset;
        System.err.println(seg);
        return seg;
    }

    /**
     * Sharpest relative fall in average height: at each i, compares the mean of the halfWindow
     * bases before i with the mean after it, and scores (v1 - v2) / v1 only when the left side is
     * higher. Example: left 400, right 100 gives 0.75.
     */
    private ResultMetrics scanLeft(int begin, int end) {
        ResultMetrics m = new ResultMetrics(this);
        m.setWidth(begin);
        int r = halfWindow;

        m.setScale(0);
        // i stays at least r from both ends so both windows lie inside 0..limit.
        for (int i = Math.max(r, begin); i < Math.min(end, limit - r); i++) {
            final double v1 = averageHeight(i - r, i - 1);
            final double v2 = averageHeight(i + 1, i + r);
            final double value = v1 > v2 ? (v1 - v2) / v1 : 0;
            scores[2][i] = value;
            if(value > m.getScale()) {
                m.setScale( value);
                m.setWidth(i);
                m.setHeight(workSeq.getPeak(i));
            }
        }
        return m;
    }

    /**
     * Mean of the capped first-peak values over a range starting no lower than 20, divided by the
     * mean height there, giving relative background; zero height gives zero instead of dividing.
     */
    private ResultMetrics findBest(int begin, int end) {
        ResultMetrics best = new ResultMetrics(this);
        int start = Math.max(20, begin);
        int stop = Math.min(end, workSeq.length());
        final double aveHeight = averageHeight(start, stop);
        double aveSquare = weightedSum(start, stop, aveHeight, 2);
        if( aveHeight == 0) {
            best.setScale( 0);
        } else {
            best.setScale(aveSquare / aveHeight);
        }
        return best;
    }

    /**
     * For each i, compares windows of step bases on either side and keeps the i where the capped
     * neighbouring-peak level rises most relative to the right-hand height, (vv2 - vv1) / v2. It
     * reads stats through weightedSum, so scanTrough must have built them for this range first, as
     * populate does.
     */
    private ResultMetrics scanWindow(int start, int step, int limit) {
        double interval = 0.0;
        double bestValue = -1;
        ResultMetrics best = new ResultMetrics(this);
        best.setScale(0);
        best.setWidth(start);
        if (verbose) {
            System.err.println(strings[51] + start + strings[65] + limit);
        }
        for (int i = start + step; i < limit - step; i++) {
            interval = 0;
            int k1 = Math.max(0, i - step);
            int k2 = Math.min(i + step, workSeq.length() - 1);
            double v1 = averageHeight(k1, i - 1);
            double v2 = averageHeight(i + 1, k2);
            double vv2 = weightedSum(i + 1, k2, v2, 2);
            double vv1 = weightedSum(k1, i - 1, v1, 2);
            // Positions with no right-hand signal are skipped, since v2 is the divisor.
            if (v2 > 0) {
                interval = (vv2 - vv1) / v2;
                if (interval > bestValue) {
                    // Scale is the right-side relative level and weight the left-side one; ratioOf
                    // later divides them, and the offset holds the second-peak level relative to
                    // the first.
                    best.setScale(vv2 / v2);
                    best.setWidth(i);
                    bestValue = interval;
                    best.weight = vv1 / v1;
                    final double vv3 = weightedSum(i + 1, k2, v2, 3);
                    ResultMetrics.assignOffset(best, vv3 / vv2);
                }
            }
        }
        if (verbose) {
            System.err.println(strings[74] + ResultMetrics.readOffset(best));
        }
        return best;
    }

    /**
     * Rebuilds stats for the range widened by windowWidth, then finds the i where the share of
     * strong neighbouring peaks rises most from the left window to the right one; each difference
     * is also stored in scores[3].
     */
    private ResultMetrics scanTrough(int begin, int end) {
        int span = windowWidth;
        ResultMetrics best = new ResultMetrics(this);
        best.setScale(0);
        best.setWidth(begin);
        double v1 = 0, v2 = 0;
        stats = buildStats(workSeq, workSeq.length(), begin - span, end + span);
        // Starts no earlier than startBound + span so the left window stays past the clipped
        // start.
        for (int i = Math.max(begin, span + startBound); i < Math.min(limit - span, end); i++) {
            v1 = fractionAbove(i - span, i - 1);
            v2 = fractionAbove(i + 1, i + span);
            double value = (v2 - v1);
            scores[3][i] = value;
            if (value > best.getScale()) {
                best.setScale(value);
                best.setWidth(i);
                best.setHeight(workSeq.getPeak(i));
            }
        }
        return best;
    }

    /**
     * Finds the strongest fall in mean quality across i, scaled by kFactor. Example: left mean 40
     * and right mean 10 give 30 / 63, about 0.48. key selects the scores row the values go to.
     */
    private ResultMetrics scanStep(int step, int begin, int end, int key) {
        final ResultMetrics best = new ResultMetrics(this);
        best.setScale(0);
        if (verbose) {
            System.err.println(strings[39] + begin + strings[65] + end);
        }
        // The local limit here is the first index scanned; this.limit bounds the end so that i +
        // step stays in range.
        int limit = Math.max(step, begin);
        final int r = Math.min(this.limit - step, end);

        for (int i = limit; i < r; i++) {
            final double mLeft = meanScore(i - step, i - 1);
            final double mRight = meanScore(i + 1, i + step);
            final double value = kFactor * (mLeft - mRight);
            scores[key][i] = value;
            if (value > best.getScale() ) {
                best.setScale( value);
                best.setWidth(i);
                best.setHeight(workSeq.getPeak(i));
            }
        }
        return best;
    }

    /**
     * Sets startBound and the end limit, then finds the first and last positions with a nearby
     * high-quality base. It fails when these cross, or when repeat and homopolymer runs cut limit
     * back to or before leftBound or startBound.
     */
    private boolean searchBounds() {
        startBound = computeCutoff();
        computeThresholds();
        // With margin 25 and windowLen 40 this is 40, so the forward search never starts inside
        // the first window.
        int z = Math.max(windowLen - margin, windowLen);
        leftBound = findBoundary(z, limit - windowLen, stepSize);
        rightBound = findBoundary(limit - windowLen, leftBound, -stepSize);
        if (leftBound > rightBound) {
            if (verbose) {
                System.err.println(strings[48]
                        + workSeq.getName() + " " + leftBound + strings[41] + rightBound);
            }
            return false;
        }
        Candidate4 b1 = findNextMotif(startBound + 1, limit);
        Candidate4 b3 = findMotifs(startBound + 1, limit);
        // A homopolymer longer than maxThreshold, or a repeat longer than minThreshold, ends the
        // usable region at the start of that run.
        if (b3.length > maxThreshold) {
            limit = Math.min(limit, b3.start);
        }
        if (b1.length > minThreshold) {
            limit = Math.min(limit, b1.start);
        }
        if (limit > leftBound && limit > startBound) {
            if (verbose) {
                System.err.println(strings[67] + leftBound + strings[41] + rightBound);
            }
            return true;
        }
        if (verbose)
        {
            System.err.println(strings[14] + leftBound + strings[17] + rightBound);
        }
        return false;
    }

    /**
     * Walks from begin toward end by step and returns the first position with at least one base of
     * quality 30 or more in the 25 positions before it; if none qualifies, it returns the first
     * index past end.
     */
    private int findBoundary(int begin, int end, int step) {
        int startLimit = Math.max(windowWidth, begin);
        int stopLimit = workSeq.length();
        startLimit = Math.min(startLimit, stopLimit - 1);
        // end is kept at least windowWidth from both ends of the sequence, so the backward search
        // stops at windowWidth.
        end = Math.min(Math.max(windowWidth, end), stopLimit - windowWidth);
        int i = begin;
        for (; step > 0 ? i <= end : i >= end; i += step) {
            if (countNearby(i) >= 1) {
                return i;
            }
        }
        return i;
    }

    /**
     * Asks SegmentSearcher for a bounded segment over the peak list and uses its start minus one,
     * clamped from 0 to a cap: windowWidth when countQuality(20) is under 100, otherwise 100.
     */
    private int computeCutoff() {
        SegmentSearcher searcher = new SegmentSearcher();
        searcher.setUseFirst(false);
        searcher.setUseBack(false);
        searcher.setUseForward(true);
        searcher.setScanThreshold(0.01, 10);
        searcher.setUseSecond(true);
        searcher.setSecondLevel(0.9, 10);
        int o = searcher.findBoundedSegment(workSeq.getPeakList()).getStart() - 1;
        int limit = workSeq.countQuality(20) < 100 ? windowWidth : 100;
        if (o < 0) {
            o = 0;
        } else if (o > limit) {
            o = limit;
        }
        return o;
    }

    /**
     * Truncates the rank that classify stored; valid only after analyze.
     */
    public int getScore() {
        return (int) current.score;
    }

    /**
     * Runs the whole search and returns status. The finally block runs on every exit, including
     * the early return of -1 and a thrown exception, so orientation and curve handling always
     * happen there.
     */
    public int analyze() {
        // Settings keys come from the string table; the second arguments are the defaults.
        minThreshold = (int) App.getSettings().getLong(strings[7], 12);
        maxThreshold = (int) App.getSettings().getLong(strings[50], 10);
        scoreLimit = App.getSettings().getLong(strings[63], 11);
        smoothed = false;
        status = -9;
        primary = new Selection2();
        secondary = new Selection2();
        current = new Tracker(this, null);
        int maxStep, f0;
        try {
            // Without a usable range the search stops with status -1, before found is set.
            if (!searchBounds()) {
                status = -1;
                return status;
            }
            int begin = 0;
            populate(current, begin, limit);
            // Retry stride: a quarter window with a floor of 5, so 10 for a 40-base window.
            maxStep = Math.max(5, windowWidth / 4);
            boolean rejected = Tracker.isLabelSet(current);
            f0 = current.site;
            Tracker tmp = new Tracker(this, null);
            // A label marks a rejected candidate, so the search is retried on the left and then on
            // the right of it.
            if (rejected) {
                if (verbose) {
                    System.err.println(strings[60]
                            + current.site + strings[73] + current.stepResult.getWidth()
                            + strings[38] + current.label);
                }

                evaluateRangeLeft(begin, maxStep, tmp);
                if (!Tracker.isLabelSet(tmp) && tmp.isAboveThreshold()) {
                    if (verbose) {
                        System.err.println(strings[53]
                                + tmp.site
                                + strings[33]
                        );
                    }
                    current = tmp;
                }

                Tracker next = new Tracker(this, null);
                evaluateRange(f0, maxStep, next);
                // The right-hand candidate wins when it is acceptable and either outscores the
                // left result or the left result was itself rejected.
                if (!Tracker.isLabelSet(next) && next.isAboveThreshold()
                        && (next.score > tmp.score
                        || Tracker.isLabelSet(tmp))) {
                    if (verbose) {
                        System.err.println(strings[36] + next.site + strings[33]);
                    }
                    current = next;
                }
            }

            found = true;
            if (current.isAboveThreshold() && !Tracker.isLabelSet(current)) {
                modified = true;
                status = 1;
                mainPos = current.site;
                altPos = current.stepResult.getWidth();
                int delta = Math.abs(mainPos - altPos);
                if (verbose && delta > 9) {
                    System.err.println(delta + " " + workSeq.getName() + strings[69]
                            + current.site + strings[4]
                            + altPos + " " + formatter.format(current.stepResult.getScale())
                    );
                }
                // The earlier of the two sites is refined, so the cut never lands after either
                // estimate.
                mainPos = Math.min(mainPos, altPos);
                refine(mainPos);
                ensureBest();
            } else {
                modified = false;
                status = 0;
            }
            logCandidate(current);
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Mirrors both positions into the orientation of the source. Example: length 500,
            // offset 20 and mainPos 100 give 500 - 100 - 1 - 20 = 379.
            if (sourceSeq.isReversed()) {
                workSeq.beginUpdate();
                workSeq.reverse(true);
                mainPos = workSeq.length() - mainPos - 1 - offset;
                altPos = workSeq.length() - altPos - 1 - offset;
                workSeq.endUpdate();
            }
            // On acceptance the curves of the two sequences are swapped, and every position marked
            // in the source is also marked in the working copy.
            if (modified) {
                CurveNode base = sourceSeq.getCurves();
                sourceSeq.setCurves(workSeq.getCurves());
                workSeq.setCurves(base);
                setSequence(sourceSeq, workSeq);
                if (splits > 0) {
                    adjustPeaks();
                }
            }
        }
        return status;
    }

    /**
     * Copies marks one way: each position marked in target but not in source gets marked in
     * source; no mark is removed.
     */
    private void setSequence(Item target, Item source) {
        int len = target.length();
        for (int i = 0; i < len; i++) {
            if (target.isMarked(i) && !source.isMarked(i)) {
                source.mark(i);
            }
        }
    }

    /**
     * Moves mainPos to the first candidate found by the nucleosome predictor and stores its
     * computed result as the primary selection.
     */
    private void refine(int peak) {
        NucleosomePredictor builder = new NucleosomePredictor();
        builder.positionNucleosomes(workSeq);
        mainPos = builder.findFirstCandidate(mainPos, workSeq);
        primary = builder.computeNucleosome(workSeq, sourceSeq, mainPos);
    }

    /**
     * Scans from begin + maxStep - windowWidth to limit and, while the result stays rejected and
     * at least two windows remain, restarts further right. Example: begin 200 and maxStep 10 start
     * at 170; a rejected site at 210 moves the start to max(180, 180) = 180.
     */
    private void evaluateRange(final int begin, final int maxStep, Tracker core) {
        int m = begin + maxStep - windowWidth;
        populate(core, m, limit);
        while (Tracker.isLabelSet(core)
                && m < limit - 2 * windowWidth) {
            m = Math.max(m + maxStep, core.site + maxStep - windowWidth);
            populate(core, m, limit);
        }
    }

    /**
     * Scans from begin to an end just past the current site, pulling the end back while the result
     * is rejected. Example: site 300 gives stop1 = min(310, limit - 10) and stop2 = stop1 - 10.
     */
    private void evaluateRangeLeft(final int begin, final int maxStep, Tracker core) {
        final int r = 3 * windowWidth / 4;
        int m = current.site - r;
        int stop1 = Math.min(m + windowWidth, limit - maxStep);
        int stop2 = stop1 - maxStep;
        populate(core, begin, stop1);
        while (Tracker.isLabelSet(core)
                && stop1 > windowWidth) {
            // The new end is at most stop2, which is fixed before the loop.
            stop1 = Math.min(core.site - maxStep + windowWidth, stop2);
            populate(core, begin, stop1);
        }
    }

    public int getStart() {
        return Math.max(leftBound, startBound);
    }

    public int getEnd() {
        return Math.min(rightBound, limit);
    }

    /**
     * One summary line of status, name, range, score, frame and site; sep is empty, so the fields
     * are joined with nothing between them.
     */
    public void printSummary() {
        String sep = "";
        AppRuntime.printErrLine(status + sep + workSeq.getName() + sep
                + getStart() + sep + getEnd() + sep + (int) current.score + sep
                + computeFrame() + sep + current.site + formatEntry(current.site));
    }

    /**
     * Prints the fixed message unless the boolean setting read from the string table key is true.
     */
    public void report() {
        boolean magic = App.getSettings().getBoolean(strings[15], false);
        if (magic) {
            return;
        }
        AppRuntime.printErrLine(strings[62]);
    }

    /**
     * With an open document the position is shifted by the sequence offset and described by the
     * document; otherwise the sequence describes the relative position itself.
     */
    private String formatEntry(int relativeX) {
        Document2 ui = App.getSession().findDocument(sourceSeq);
        if (ui == null) {
            return "" + relativeX + "" + sourceSeq.describePosition(relativeX);
        }
        int absoluteX = sourceSeq.getOffset() + relativeX;
        return "" + absoluteX + "" + ui.describePosition(absoluteX);
    }

    /**
     * Reports the value only when the step is accepted and both selections are set and agree; any
     * other case gives 0. It may load the secondary selection through ensureBest.
     */
    private int computeFrame() {
        if (status != 1) {
            return 0;
        }
        secondary = ensureBest();
        if (primary != null && secondary != null
                && primary.isSet() && secondary.isSet()) {
            if (primary.getValue() != secondary.getValue()) {
                return 0;
            }
            return primary.getValue();
        }
        return 0;
    }

    /**
     * Writes one verbose row of the candidate's features, printing the header first through
     * ensureLogHeader; nothing happens when verbose is false.
     */
    private void logCandidate(final Tracker core) {
        String DELIMITER = "";
        final int span = countNearby(core.site);
        if (verbose) {
            ensureLogHeader();
            final double pratio = ratioOf(core);
            final int ones = (int) core.baseRun;
            System.err.println(workSeq.getName() + DELIMITER
                    + formatter.format(core.troughResult.getScale()) + DELIMITER
                    + formatter.format(core.dropResult.getScale()) + DELIMITER
                    + formatter.format(ones) + DELIMITER
                    + span + DELIMITER
                    + formatter.format(core.windowResult.getScale()) + DELIMITER
                    + formatter.format(pratio) + DELIMITER
                    + formatter.format(ResultMetrics.readOffset(core.windowResult)) + DELIMITER
                    + formatter.format(core.centerResult.getScale()) + DELIMITER
                    + formatter.format(core.spreadResult.getScale()) + DELIMITER
                    + modified + DELIMITER
                    + (Tracker.isLabelSet(core) ? core.label :
                    " ")
            );
        }
    }

    /**
     * Ratio of the right-side to left-side relative levels from scanWindow: zero scale gives 0, a
     * non-positive weight gives 99.99, otherwise scale / weight.
     */
    private double ratioOf(final Tracker core) {
        final double x = core.windowResult.getScale();
        final double y = core.windowResult.weight;
        if (x == 0) {
            return 0;
        }
        if (y <= 0) {
            return 99.99;
        }
        return x / y;
    }

    /**
     * The logged flag makes the header print once per instance.
     */
    private void ensureLogHeader() {
        String DELIMITER = "";
        if (logged) {
            return;
        }
        logged = true;
        System.err.println(strings[61] + DELIMITER +
                strings[29] + DELIMITER +
                strings[59] + DELIMITER +
                strings[71] + DELIMITER +
                strings[57] + DELIMITER +
                strings[26] + DELIMITER +
                strings[11] + DELIMITER +
                strings[0] + DELIMITER +
                strings[72] + DELIMITER +
                strings[21] + DELIMITER +
                strings[75] + DELIMITER +
                (Tracker.isLabelSet(current) ? current.label : " "));
    }

    /**
     * Fills every feature of a Tracker for sites in begin..end and classifies it. The order
     * matters: the first scanTrough builds stats that scanWindow and findBest read, the site comes
     * from scanWindow, and the second scanTrough rebuilds stats around that site for scanCenter.
     */
    private void populate(Tracker core, int begin, int end) {
        core.troughResult = scanTrough(begin, end);
        core.windowResult = scanWindow(begin, windowWidth, end);
        core.stepResult = scanStep(bandWidth, begin, end, 0);
        core.site = core.windowResult.getWidth();
        final int span = 3 * windowWidth;

        // Background over the three windows just before the site.
        core.spreadResult = findBest(core.site - span, core.site - 1);
        // Local features use only the neighborhood of 9 bases on each side of the site.
        final int w = core.site - neighborhood, z = core.site + neighborhood;
        core.centerResult = scanCenter(core.site);
        core.troughResult = scanTrough(w, z);
        core.localStepResult = scanStep(25, w, z, 1);
        core.dropResult = scanLeft(w, z);
        final int y = 2 * 20;

        // Longest single-base run within 40 bases either side of the site, clipped to 0 and limit.
        core.baseRun = findMotifs(Math.max(0, core.site - y), Math.min(core.site + y, limit)).length;
        core.repeatRun = findMotifAround(core.site).length;
        finish(core);
    }

    /**
     * Compares the right window of windowWidth bases after the center with the left window ending
     * at it, using averageSquare, and returns right minus left as the scale.
     */
    private ResultMetrics scanCenter(int center) {
        ResultMetrics m = new ResultMetrics(this);
        m.setScale(0);
        final int end = center + windowWidth,
                begin = center - windowWidth;
        final double v2 = averageSquare(center + 1, end);
        final double v1 = averageSquare(begin, center);
        final double v0 = v2 - v1;
        if (verbose && v0 > 1) {
            System.err.println(strings[68] + v0 + strings[8]
                    + v2 + strings[34] + v1);
        }
        m.setScale( v0);
        return m;
    }

    /**
     * Mean of the squared ratio between the strongest neighbouring peak and the base's own signal
     * over from up to, but not including, till. Ratios above 1 are inverted, so 50/100 and 200/100
     * both give 0.5, squared 0.25; zero signal counts as 0.
     */
    private double averageSquare(int from, int till) {
        double value = 0;
        from = Math.max(0, from);
        till = Math.min(limit, till);
        int count = 0;
        for (int i = from; i < till; i++) {
            double current = stats[i].signal == 0 ? 0 :
                    (double)stats[i].first / stats[i].signal;
            if (current > 1.0) {
                current = 1.0 / current;
            } else if (verbose && current < 0.0) {
                System.err.println(strings[12] + i + strings[44]
                        + stats[i].first + strings[22] + stats[i].signal + strings[13] + current);
            }
            value += current * current;
            count++;
        }
        // An empty range gives 0 instead of dividing by zero.
        return count == 0 ? 0 : value / count;
    }

    /**
     * Clears the old label before classify, so a retried Tracker is not left rejected by an
     * earlier result.
     */
    private void finish(Tracker core) {
        core.clearLabel();
        classify(core);
    }

    /**
     * Ranks the candidate through an ordered chain of tests; the first test that matches decides.
     * Branches that set a label reject the candidate, and the unlabeled ones (ranks 23, 25 and up,
     * 12 and 11) accept it.
     */
    private void classify(Tracker core) {
        final int ones = countNearby(core.windowResult.getWidth());
        final double r = core.centerResult.getScale();
        final double s = core.troughResult.getScale();
        final double ratio = ratioOf(core);
        final double d = ResultMetrics.readOffset(core.windowResult);
        final double q = core.windowResult.getScale();
        // Blend of window strength and ratio. Example: q 0.25 and ratio 2 give 0.7 + 2 = 2.7,
        // which falls to rank 7 below.
        final double e = (q - 0.18) * 10 + Math.min(5, ratio);
        final double g = core.baseRun;
        final int offset = Math.abs(core.site - core.stepResult.getWidth());
        double rank = 0;
        if (q < 0.175) {
            rank = (q < 0.100 ? 0 : 1);
            core.label = strings[23];
        } else if (ratio <= 1.3) {
            rank = 2;
            core.label = strings[35];
        } else if (core.repeatRun >= minThreshold) {
            rank = 3;
            core.label = strings[49] + core.repeatRun;
        } else if (g >= maxThreshold) {
            rank = 4;
            core.label = strings[64] +
                    maxThreshold + strings[10]
                    + core.baseRun;
        } else if (offset > 25
                && core.stepResult.getScale() > 0.10) {
            rank = 4;
            core.label = strings[19] + offset;
        } else if (r > 0.19
                && d <= 0.021
                && q > 0.270) {
            rank = 23;
        } else if (ones <= 1) {
            rank = 5;
            core.label = strings[20];
        } else if (r > 0.255
                && d <= 0.188) {
            // Rank starts at 25 and shifts by at most +10 or -5 for each term, the smaller term
            // winning. Example: r 0.3 and d 0.1 give terms 4.68 and 1.39, so the rank is 26.
            rank = (int) (25 + Math.min(Math.max(-5, 10 * (0.188 - d) / 0.188),
                            Math.max(-5, 10 * (r - 0.250) / 0.360)));
        } else if (d > 0.245) {
            rank = 6;
            core.label = strings[9];
        } else if (e <= 2.99) {
            rank = 7;
            core.label = strings[66];
        } else if (ones < 13.5) {
            core.label = strings[37];
            rank = 8;
        } else if (q > 0.290) {
            rank = 12;
        } else if (ratio <= 3.7746 && s <= 0.45) {
            rank = 9;
            core.label = strings[43];
        } else {
            rank = 11;
        }
        core.score = rank;
    }

    /**
     * Counts bases with a quality byte of 30 or more in the 25 positions before begin.
     */
    private int countNearby(final int begin) {
        final int span = 25;
        return countMatches(begin - span, begin, 30);
    }

    /**
     * Counts positions in begin..end, clamped to the sequence, whose quality byte is between the
     * penalty value and 90.
     */
    private int countMatches(int begin, int end, int penalty) {
        begin = Math.max(0, begin);
        end = Math.min(end, workSeq.length());
        int ones = 0;
        for (int i = begin; i < end; i++) {
            byte z = workSeq.qualityAt(i);
            if (isUpperLetter(z) && z >= penalty) {
                ones++;
            }
        }
        return ones;
    }

    /**
     * Longest single-base run of A, T, G or C in the range, each run capped at windowLen bases.
     */
    private Candidate4 findMotifs(int begin, int end) {
        final int step = windowLen;
        Candidate4 best;
        best = pickLonger(countBase('A', begin, end, step),
                countBase('T', begin, end, step));
        best = pickLonger(best, countBase('G', begin, end, step));
        best = pickLonger(best, countBase('C', begin, end, step));
        final String s = workSeq.getBases().substring(begin, end).toUpperCase();
        return best;
    }

    /**
     * Returns x only when x.isBetterThan(y); otherwise it returns y.
     */
    private Candidate4 pickLonger(Candidate4 x, Candidate4 y) {
        if (x.isBetterThan(y)) {
            return x;
        }
        return y;
    }

    /**
     * Walks repeat searches from begin + 40 to end, jumping past each better run found and
     * otherwise stepping half a window. Example: a run at 100 of length 12 moves the next probe to
     * 153.
     */
    private Candidate4 findNextMotif(int begin, int end) {
        final int step = windowLen;
        Candidate4 best = findMotifAround(begin + step);
        if (best.length <= 0) {
            return best;
        }
        int i = best.start + best.length + step + 1;
        while (i < end) {
            Candidate4 current = findMotifAround(i);
            if (current.isBetterThan(best)) {
                best = current;
                i = best.start + best.length + step + 1;
            } else {
                i += step / 2;
            }
        }
        return best;
    }

    /**
     * Looks for the longest run of any of six repeat tokens from the string table within 40 bases
     * either side of begin, ending no later than limit.
     */
    private Candidate4 findMotifAround(int begin) {
        final int step = 2 * 20;
        String seq = workSeq.getBases();
        int from = Math.max(0, begin - step);
        String s = seq.substring(from,
                Math.min(begin + step, limit)).toUpperCase();

        Candidate4 best = pickLonger(
                matchRuns(strings[25], s),
                matchRuns(strings[18], s));
        best = pickLonger(best, matchRuns(strings[58], s));
        best = pickLonger(best, matchRuns(strings[6], s));
        best = pickLonger(best, matchRuns(strings[2], s));
        best = pickLonger(best, matchRuns(strings[31], s));
        // Converts the match start from window-relative to sequence coordinates.
        best.start += from;
        return best;
    }

    /**
     * Looks for three back-to-back copies of the token, extends each hit with extendRun and keeps
     * the longest; searching resumes one past the end of each run.
     */
    private Candidate4 matchRuns(String token, String seq) {
        Candidate4 max = new Candidate4(this, null);
        max.token = token;
        final String t1 = token + token + token;
        int p = token.isEmpty() ? -1 : seq.indexOf(t1); // a hidden (empty) repeat token matches no run
        int maxSpan = 0;
        while (p >= 0) {
            final int span = extendRun(seq, t1, p, token);
            if (span > max.length) {
                max.length = span;
                max.start = p;
            }
            maxSpan = Math.max(maxSpan, span);
            p = seq.indexOf(t1, p + span + 1);
        }
        return max;
    }

    /**
     * The span starts at the length of the tripled token, adds one when the char before it equals
     * the token's second char (so the token needs two or more chars), then adds one whole token
     * for each further copy that starts exactly at the current end. Example: CATATATATG with token
     * AT starts at 1 and returns 8.
     */
    private int extendRun(String seq, String token, int initPos, String atom) {
        int span = token.length();
        int atomSize = atom.length();
        if (initPos > 0 && seq.charAt(initPos - 1) == atom.charAt(1)) {
            ++span;
        }
        int pos = initPos + token.length();
        boolean tail = true;
        int eos = seq.length() - atom.length();
        // The loop stops one token length before the end of seq.
        while (pos < eos && tail) {
            final int p1 = seq.indexOf(atom, pos);
            if (p1 < 0 || p1 > pos) {
                tail = false;
                continue;
            }
            span += atomSize;
            pos += atomSize;
        }
        return span;
    }

    /**
     * For each start i, counts consecutive matching bases up to step long, case-insensitively, and
     * keeps the longest run; start = j - run is where that run began.
     */
    private Candidate4 countBase(char ch, int begin, int end, int step) {
        Candidate4 best = new Candidate4(this, null);
        best.token = "" + ch;
        for (int i = begin; i < end; i++) {
            int run = 0;
            int j = i;
            for (; j < i + step && j < end; j++) {
                if (ch == Character.toUpperCase(workSeq.baseAt(j))) {
                    run++;
                } else {
                    break;
                }
            }
            if (run > best.length) {
                best.length = run;
                best.start = j - run;
            }
        }
        return best;
    }

    /**
     * Converts both final positions through sourceSeq.mapPosition; analyze calls it only when gaps
     * were removed.
     */
    private void adjustPeaks() {
        mainPos = sourceSeq.mapPosition(mainPos);
        altPos = sourceSeq.mapPosition(altPos);
    }

    /**
     * Sets limit to length - 1 and then looks for a sharp fall in the 7/8 trace level, sampled
     * every 4 bases over windows of smoothWindow (30) bases. A relative drop of at least minPeak
     * ends the region. Example: levels 800 then 200 give 600 / 200 = 3.0, so limit becomes i - 16.
     */
    private void computeThresholds() {
        final int span = this.smoothWindow;
        final int limit = workSeq.length();
        this.limit = limit - 1;
        if (limit <= span) {
            return;
        }
        double[] levels = new double[limit];

        int step = 4;
        for (int i = 0; i < limit - span; i += step) {
            levels[i] = percentileWindow(i, i + span);
        }

        int maxPos = -1;
        double max = 0;
        for (int i = roundUpToStep(startBound + span, step);
             i < limit - span; i += step) {
            // Rounding keeps k on the sampled multiples of 4 where levels was filled.
            int k = roundUpToStep(i - span, step);
            double value = levels[k] - levels[i];
            if (levels[i] > 0) {
                value /= levels[i];
            }
            if (value > max) {
                // only accept a drop when the following stretch is mostly low quality
                if (countMatches(i + 1, i + 100 + 1, 30) < 50) {
                    max = value;
                    maxPos = i;
                }
                if (verbose && max >= minPeak) {
                    System.err.println(strings[3] + k
                            + strings[40] + levels[k] + strings[30] + i + strings[40] + levels[i]);
                }
            }
        }
        if (max < minPeak) {
            return;
        }
        if (verbose) {
            System.err.println(strings[5] + maxPos + strings[70]
                    + workSeq.getName() + strings[32] + max + "");
        }
        // Leaves gapLimit bases plus one before the drop point.
        this.limit = maxPos - 1 - gapLimit;
    }

    /**
     * Rounds x up to the next multiple of 4 when x is not already one; for example 31 becomes 32.
     */
    private int roundUpToStep(int x, int step) {
        if (step > 1 && x % step != 0) {
            x = x + (4 - x % step);
        }
        return x;
    }

    /**
     * Converts the base window to trace positions, copies that span from all four channels into
     * one array and returns the value at the 7/8 point after sorting. Example: a 100-point span
     * gives 400 values and index 350.
     */
    private double percentileWindow(int begin, int end) {
        begin = Math.max(0, workSeq.getPeak(begin));
        end = Math.min(workSeq.getPeak(end), workSeq.getTraceLength());
        int len = end - begin + 1;

        int n = len * 4;
        short[] arr = new short[n];
        int current = 0;
        System.arraycopy(profile.getAScores(), begin, arr, current, len);
        current += len;
        System.arraycopy(profile.getGScores(), begin, arr, current, len);
        current += len;
        System.arraycopy(profile.getCScores(), begin, arr, current, len);
        current += len;
        System.arraycopy(profile.getTScores(), begin, arr, current, len);

        Arrays.sort(arr);
        int index = 7 * n / 8;
        return arr[index];
    }

    /**
     * Throws EmptyException until analyze has got past the bounds search.
     */
    public int getBestPosition() {
        if (!found) {
            throw new EmptyException(strings[27]);
        }
        return mainPos;
    }

    /**
     * Accepts any value from 0 to 90, so negative bytes fail.
     */
    private boolean isUpperLetter(int z) {
        return z <= 90 && z >= 0;
    }

    /**
     * Mean of quality bytes between 0 and 90 over begin..end inclusive. If more than 5 bytes fall
     * outside that range, each counts as 4.0. Example: three bytes of 30 and seven outside give
     * (90 + 28) / 10 = 11.8.
     */
    private double meanScore(int begin, int end) {
        double average = 0;
        int valid = 0, invalid = 0;
        final int a = 5;
        final double r = 4.0;
        for (int i = begin; i <= end; i++) {
            final byte b = workSeq.qualityAt(i);
            if (isUpperLetter(b)) {
                average += b;
                valid++;
            } else {
                invalid++;
            }
        }
        if (invalid > a) {
            average += invalid * r;
            valid += invalid;
        }
        return valid > 0 ? (average / valid) : 0;
    }

    private double averageHeight(int from, int till) {
        double value = 0;
        int count = 0;
        // A 40-base window is answered from the cached running mean ending at till; other widths
        // are summed directly.
        if (till - from + 1 == 40) {
            if (!smoothed) {
                averages = buildSmoothed(40);
                smoothed = true;
            }
            try {
                return averages[till];
            } catch (RuntimeException e) {
                // An index out of range falls back to the slot at length, which is past the filled
                // part and keeps its initial zero.
                return averages[workSeq.length()];
            }
        }
        for (int i = from; i <= till; i++) {
            value += valueAtPos(i);
            count++;
        }
        return count > 0 ? (value / count) : 0;
    }

    /**
     * data[i] is the mean of the windowLen bases ending at i, or of all bases up to i near the
     * start; after the window fills, the oldest value is dropped each step.
     */
    private double[] buildSmoothed(int windowLen) {
        int limit = workSeq.length();
        double data[] = new double[limit + windowLen + 1];
        int len = 0;
        double sum = 0;
        for (int i = 0; i < limit; i++) {
            sum += valueAtPos(i);
            len++;
            if (len > 0) {
                data[i] = sum / len;
                if (len == windowLen) {
                    len--;
                    sum -= valueAtPos(i - len);
                }
            }
        }
        return data;
    }

    /**
     * Trace height at the base's peak in its own channel, with T and U sharing one; any other char
     * takes the highest of the four channels. The peak is clamped to 0..maxPos-1.
     */
    private int valueAtPos(int x) {
        char z = workSeq.baseAt(x);
        int p = workSeq.getPeak(x);
        if (p < 0) {
            p = 0;
        } else if (p >= maxPos) {
            p = maxPos - 1;
        }
        int value = 0;
        try {
            value = (z == 'A' || z == 'a') ? profile.getAScores()[p]
                    : ((z == 'T' || z == 'U' || z == 't' || z == 'u') ? profile.getTScores()[p]
                    : ((z == 'G' || z == 'g') ? profile.getGScores()[p]
                    : ((z == 'C' || z == 'c') ? profile.getCScores()[p]
                    : Math.max(Math.max(profile.getAScores()[p], profile.getCScores()[p]),
                    Math.max(profile.getGScores()[p], profile.getTScores()[p])))));
        } catch (RuntimeException e) {
            System.err.println(strings[47] + workSeq.getName()
                    + strings[16] + x + strings[24] + z + strings[52] + p + strings[1]
                    + workSeq.getCurves().getCount());
            throw e;
        }
        return value;
    }

    /**
     * Mean of one stats field over from..till inclusive, each value capped at half the
     * compensation: 3 selects second, 4 selects third, any other value selects first. Example:
     * compensation 100 caps each value at 50.
     */
    private double weightedSum(int from, int till, double compensation, int nominated) {
        double value = 0;
        from = Math.max(from, 0);
        till = Math.min(till, workSeq.length() - 1);
        int len = 0;
        for (int i = from; i <= till; i++) {
            if (nominated == 3) {
                value += Math.min(0.5 * compensation, stats[i].second);
            } else if (nominated == 4) {
                value += Math.min(0.5 * compensation, stats[i].third);
            } else {
                value += Math.min(0.5 * compensation, stats[i].first);
            }
            len++;
        }
        return (len > 0 ? value / len : 0);
    }

    /**
     * Share of positions whose strongest neighbouring peak reaches quantile times the mean height.
     * Example: a mean of 400 and quantile 0.25 give a threshold of 100.
     */
    private double fractionAbove(int from, int till) {
        int above = 0, count = 0;
        from = Math.max(from, 0);
        till = Math.min(till, workSeq.length() - 1);
        double threshold = averageHeight(from, till) * quantile;
        for (int i = from; i <= till; i++) {
            if (stats[i].first >= threshold) {
                above++;
            }
            count++;
        }
        return (count > 0 ? (double) above / count : 0);
    }

    /**
     * Creates one Bounds per index up to end, but fills only from+1..till-1. Each base's trace
     * span runs from the midpoint with the previous peak to one past the midpoint with the next.
     */
    public Bounds[] buildStats(Item sequence,
                               int end, int from, int till) {
        Bounds stat[] = new Bounds[end];
        for (int i = 0; i < end; i++) {
            stat[i] = new Bounds(this, null);
        }
        from = Math.max(from, 0);
        till = Math.min(till, end - 1);
        for (int i = from + 1; i < till; i++) {
            fillStat(sequence, i, sequence.baseAt(i),
                    (sequence.getPeak(i - 1) + sequence.getPeak(i)) / 2,
                    (sequence.getPeak(i + 1) + sequence.getPeak(i)) / 2 + 1, stat[i]
            );
        }
        return stat;
    }

    /**
     * Takes the signal at the base's own peak and the highest local maximum of each other channel;
     * the loop then keeps a running maximum, shifting earlier maxima into second and third.
     * Example: f = 0, 50, 30, 80 ends with first 80, second 50 and third 0.
     */
    public void fillStat(Item sequence, final int offset,
                         char z, final int from, final int till, Bounds stat) {
        final int f[] = new int[4];
        char upper = Character.toUpperCase(z);
        // the called base takes its own signal; the other channels contribute their highest local peak
        if (upper == 'A') {
            stat.signal = profile.getAScores()[sequence.getPeak(offset)];
        } else {
            f[0] = maxRun(profile.getAScores(), z, from, till);
        }
        if (upper == 'G') {
            stat.signal = profile.getGScores()[sequence.getPeak(offset)];
        } else {
            f[1] = maxRun(profile.getGScores(), z, from, till);
        }
        if (upper == 'C') {
            stat.signal = profile.getCScores()[sequence.getPeak(offset)];
        } else {
            f[2] = maxRun(profile.getCScores(), z, from, till);
        }
        if (upper == 'T') {
            stat.signal = profile.getTScores()[sequence.getPeak(offset)];
        } else {
            f[3] = maxRun(profile.getTScores(), z, from, till);
        }
        int maxVal = 0;
        for (int i = 0; i < 4; i++) {
            if (f[i] >= maxVal) {
                maxVal = f[i];
                stat.third = stat.second;
                stat.second = stat.first;
                stat.first = maxVal;
            }
        }
        // When the char is not a nucleotide no channel is its own, so the top value becomes the
        // signal and the others move up one place.
        if (DnaUtils.isNotNucleotide(upper)) {
            stat.signal = stat.first;
            stat.first = stat.second;
            stat.second = stat.third;
            stat.third = 0;
        }
    }

    /**
     * Largest value at a point where a rise is followed by a fall within from..till, or -1 if
     * there is none. Equal values keep an open rise, so 1, 3, 3, 2 reports 3.
     */
    private int maxRun(short[] values, char nucleotide, int from, int till) {
        int best = -1, decade = 0;
        for (int i = from + 1; i < till; i++) {
            if (values[i] > values[i - 1]) {
                decade = 1;
            } else if (values[i] < values[i - 1]) {
                if (decade > 0) {
                    best = Math.max(best, values[i - 1]);
                }
                decade = 0;
            }
        }
        return best;
    }

    /**
     * Builds the report text from the score and both selections, loading the secondary one through
     * ensureBest; analyze must have run, since primary and current are read.
     */
    public String describe() {
        secondary = ensureBest();
        return strings[46] + getScore()
                + (primary.isSet() ? strings[54] + this.primary.toString() + "" : strings[45])
                + " "
                + (secondary.isSet() ? strings[55] + this.secondary.toString() + "" : strings[56]);
    }

    /**
     * Loads the secondary selection once from up to 100 gap-free bases after the best position,
     * needing at least 40. If the copy is reversed, it is flipped back and the boundary mirrored
     * first.
     */
    private Selection2 ensureBest() {
        if (found && !secondary.isSet()) {
            final int selectedMainpos = getBestPosition();
            final int span = 40;
            final boolean order = workSeq.isReversed();
            int boundary = selectedMainpos;
            if (order) {
                workSeq.reverse(false);
                boundary = workSeq.length() - boundary;
            }
            workSeq.locate(boundary, 0.15f);
            final int end = Math.min(boundary + 100, workSeq.length());
            if (end - boundary >= span) {
                PageLoader selector = new PageLoader();
                secondary = selector.load(workSeq.getName(), DnaUtils.removeGaps(workSeq.getBases()
                                .substring(boundary, end)), span);
            }
        }
        return secondary;
    }

    /**
     * Only single-char chunks are changed here, XOR-ed with 0x29.
     */
    private static char[] unmask(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x29;
        }
        return cs;
    }

    /**
     * XORs each char with the key combined with a mask from a seven-entry cycle, then interns the
     * result.
     */
    private static String decode(int key, char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 8;
                    break;
                case 1:
                    mask = 78;
                    break;
                case 2:
                    mask = 127;
                    break;
                case 3:
                    mask = 26;
                    break;
                case 4:
                    mask = 68;
                    break;
                case 5:
                    mask = 55;
                    break;
                default:
                    mask = 41;
                    break;
            }
            cs[i] = (char) (cs[i] ^ (key ^ mask));
        }
        return new String(cs).intern();
    }

}
