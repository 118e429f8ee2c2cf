/*
 * Indexes the called peaks of one sequence in four per-base vectors, merges them in position
 * order, finds neighbouring peaks closer than a distance, and aligns another index against this
 * one. Alignment runs buildSeries, which calls sampleProfiles for one stretched profile per scale,
 * then scanWindow per window. scanWindow calls bestShift per base, and bestShift scores each shift
 * with scoreShift. The static extraArgs is shared by every instance: while getArguments returns
 * non-null, the loops below stop early and return partial results.
 */
package seq;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

// peak index for one sequence; peaks are held per base (A, C, G, T)
public class SequenceIndex {

    /**
     * Eleven strings unpacked by the static initializer, used as message fragments and
     * number-format patterns.
     */
    private static final String[] labels;
    /**
     * Shared stop signal for all instances; each loop that reads getArguments breaks out once it
     * is non-null.
     */
    private static String[] extraArgs = null;

    /**
     * Maps base index k to its letter, in the order used by itemsByIndex and the ProfileMatrix
     * rows.
     */
    private static final char[] baseSymbols;

    /**
     * Padding in front of every profile row. buildProfile counts with it and scoreShift adds it
     * back, so a shift as low as -250, the coarse pass range, still reads index x or above.
     */
    private final int windowOffset = 250;
    double step = .02;

    /**
     * Per-base peak lists, handed out live by the getters. Changes made through them do not clear
     * sorted, but rebuildMerged still notices a changed total size.
     */
    private Vector<Peak> aItems = new Vector<Peak>(200);
    private Vector<Peak> cItems = new Vector<Peak>(200);
    private Vector<Peak> gItems = new Vector<Peak>(200);
    private Vector<Peak> tItems = new Vector<Peak>(200);

    /**
     * All peaks of the four bases in position order; built only by rebuildMerged and null until
     * its first call.
     */
    private Vector<Peak> merged;
    private boolean sorted = false;

    private static DecimalFormat ratioFormat;
    private static DecimalFormat countFormat;

    int count = 0;

    static {
        // Slots are pre-filled before unpacking, so labels never holds null even where the blocks
        // yield fewer entries.
        String[] decoded = new String[11];
        int filled = 0;
        setArguments(null);

        // two packed blocks; every entry after the first of a block is preceded by its length
        String[] packed = { "", "" };
        int[] keys = { 114, 11 };
        int[] firstSizes = { 10, 49 };

        java.util.Arrays.fill(decoded, "");
        for (int part = 0; part < packed.length; part++) {
            String s = packed[part];
            int size = firstSizes[part];
            int pos = 0;
            // Takes size characters as one entry and steps past them. It then reads the next
            // character's numeric code as the following entry's length; an empty block yields
            // nothing.
            while (s.length() > 0) {
                decoded[filled++] = decode(keys[part], toChars(s.substring(pos, pos + size)));
                pos += size;
                if (pos >= s.length()) {
                    break;
                }
                size = s.charAt(pos);
                pos++;
            }
        }
        labels = decoded;

        baseSymbols = new char[] { 'A', 'C', 'G', 'T' };

        ratioFormat = new DecimalFormat(labels[1]);
        countFormat = new DecimalFormat(labels[5]);
    }

    // adds a peak to the index bucket for its base
    protected void addItem(Peak peak, char ch) {
        // Any character other than a, c or g in either case lands in the T list. Clearing sorted
        // makes the next rebuildMerged re-sort.
        Vector<Peak> vec = itemsFor(ch);
        vec.add(peak);

        sorted = false;
    }

    private Vector<Peak> itemsFor(char ch) {
        Vector<Peak> vec;

        switch (ch) {
            case 'a':
            case 'A':
                vec = aItems;
                break;

            case 'c':
            case 'C':
                vec = cItems;
                break;

            case 'g':
            case 'G':
                vec = gItems;
                break;

            default:
                vec = tItems;
        }
        return vec;
    }

    private Vector<Peak> itemsByIndex(int i) {
        Vector<Peak> vec;

        if (i == 0) {
            vec = aItems;
        } else if (i == 1) {
            vec = cItems;
        } else if (i == 2) {
            vec = gItems;
        } else {
            vec = tItems;
        }
        return vec;
    }

    /**
     * Each array has n slots holding the tallest peak found at each peak index, so n must exceed
     * every getIndex value or the store throws ArrayIndexOutOfBoundsException.
     */
    public PeakTrack baseCounts(int n) {
        PeakTrack t = new PeakTrack();

        t.peaksA = bestPerPosition('A', n);
        t.peaksC = bestPerPosition('C', n);
        t.peaksG = bestPerPosition('G', n);
        t.peaksT = bestPerPosition('T', n);

        return t;
    }

    /**
     * Only a strictly taller peak replaces the stored one, so on equal heights the one met first
     * stays: two peaks of height 5 at index 3 keep the first. With the stop signal set, it returns
     * an all-null array once the first peak is read.
     */
    private Peak[] bestPerPosition(char ch, int n) {
        Peak peaks[] = new Peak[n];
        String[] args = getArguments();
        Vector<Peak> vec = itemsFor(ch);

        for (Enumeration<Peak> e = vec.elements(); e.hasMoreElements();) {
            Peak p = e.nextElement();
            int index = p.getIndex();

            if (args != null) {
                return peaks;
            }
            if (peaks[index] == null) {
                peaks[index] = p;
            } else if (p.getHeight() > peaks[index].getHeight()) {
                peaks[index] = p;
            }
        }
        return peaks;
    }

    public Vector<Peak> getAItems() {
        return aItems;
    }

    public Vector<Peak> getCItems() {
        return cItems;
    }

    public Vector<Peak> getGItems() {
        return gItems;
    }

    public Vector<Peak> getTItems() {
        return tItems;
    }

    // number of close peak pairs within d positions
    public int countHits(int d) {
        // findPairs compares only consecutive entries, so merged is first put in position order;
        // pairs here may join peaks of different bases.
        rebuildMerged();
        Vector<CandidatePair> vec = findPairs(d, merged);

        return (vec.size());
    }

    // aligns the other index against this one window by window: the first window over
    // the whole scale range, each further one near the scale found for the previous window
    public SampleSeries buildSeries(int v, SequenceIndex other, int len2) throws DataException {
        Vector<ProfileSample> profiles;
        int scale1 = 400, scale2 = 300;
        int step1, step2;
        double rangeFrom, rangeTo, from2, to2;
        int n, start1, end1, offset;
        ModelEnsemble model;
        ModelFit prev;

        rangeFrom = .6;
        rangeTo = 2.5;
        profiles = sampleProfiles(rangeFrom, rangeTo, len2);

        // Worked case len2 = 1300: n = 900 / 300 = 3, and the division in step1 is integer, so 300
        // + .5 rounds to 301. Windows then start at 400, 701 and 1002, and the last end is clipped
        // to 1300.
        n = Math.max(1, (len2 - scale1) / scale2);

        step1 = (int) Math.round((len2 - scale1) / n + .5);
        start1 = scale1;
        end1 = start1 + step1;
        offset = v + start1;

        step2 = 20;
        from2 = rangeFrom;
        to2 = rangeTo;

        SampleSeries series = new SampleSeries(n);

        String[] args = getArguments();

        // coarse pass over a wide shift range, then a narrow pass around its result
        model = scanWindow(start1, end1, other, offset, 250, profiles, from2, to2);

        // Recentres the offset on the coarse best shift, so the narrow pass of plus or minus 20
        // searches around it.
        offset = offset - model.getBest().shift;

        model = scanWindow(start1, end1, other, offset, step2, profiles, from2, to2);

        series.add(model);
        prev = model.getBest();

        boolean interrupted = false;
        for (int i = start1 + step1, j = end1 + step1;
                i < len2; i += step1, j += step1) {
            if (args != null) {
                interrupted = true;
                break;
            }
            if (j > len2) {
                j = len2;
            }

            // Predicts where the next window starts in the other index from the last fit. With
            // scale 1.1, step1 301 and shift 4, an offset of 500 becomes (int) (500 + 327.1) =
            // 827.
            offset = (int) (offset + (prev.scale * step1 - prev.shift));

            // Later windows only test profiles whose scale lies within 0.2 of the previous best
            // scale.
            model = scanWindow(i, j, other, offset, step2, profiles, prev.scale - .2, prev.scale + .2);

            series.add(model);
            prev = model.getBest();
        }

        if (!interrupted) {
            series.recalculate();
            series.checkAverage();
        }

        // When ListenerHub is enabled, this sets the shared stop signal to a non-null array. Every
        // later call on any instance then stops its loops early until setArguments(null).
        if (ListenerHub.isEnabled()) {
            String[] temp = new String[3];
            setArguments(temp);
        }

        return (series);
    }

    // builds profiles of stretched copies of this index, one per scale step
    private Vector<ProfileSample> sampleProfiles(double lo, double hi, int len2) {
        // Scale grows by repeated addition of step, so rounding decides whether hi itself gets a
        // profile; nearestProfile matches scales with a tolerance for this reason.
        double scale;
        ProfileMatrix profile;
        ProfileSample s;

        int size = (int) ((hi - lo) / step) + 1;
        Vector<ProfileSample> vec = new Vector<ProfileSample>(size);

        String[] args = getArguments();

        scale = lo;
        while (scale <= hi) {
            profile = buildProfile(scale, len2);
            if (args != null) {
                break;
            }
            s = new ProfileSample(this, scale, profile);
            vec.add(s);
            scale += step;
        }

        return (vec);
    }

    // finds the best scale and shifts for one window of the other index
    private ModelEnsemble scanWindow(int i, int j, SequenceIndex si, int offset, int step, Vector<ProfileSample> profiles, double from, double to)
            throws DataException {
        // i and j bound the window in this index, offset is its start in si, and step is the shift
        // half-range. One scores array serves all scales, so model keeps, per base, the best fit
        // over every scale tried.
        ModelEnsemble model;
        Enumeration<ProfileSample> e;
        double scale;
        ProfileMatrix profile;
        double[] scores = new double[4];
        int[] indexMap;

        String[] args = getArguments();

        // For non-negative counts, a score (the sum of |a - b| over the sum of a + b) lies between
        // 0 and 1, so starting at 1.0 records any fit with some agreement.
        Arrays.fill(scores, 1.0);

        model = new ModelEnsemble(i, j, offset);

        boolean interrupted = false;
        for (e = profiles.elements(); e.hasMoreElements();) {
            ProfileSample ps = e.nextElement();
            scale = ProfileSample.positionOf(ps);
            if (args != null) {
                interrupted = true;
                break;
            }
            if (scale >= from && scale <= to) {
                System.out.flush();
                profile = ProfileSample.profileOf(ps);
                for (int k = 0; k < 4; k++) {
                    bestShift(i, j, si, offset, step, scores, model, scale, profile,
                            k);
                }
            }
        }
        if (!interrupted) {
            model.selectBest();
        }

        // Second pass at the chosen scale only. bestScores already holds each base's best score
        // over all scales, so no fit here beats it strictly. Only the returned shifts, each base's
        // best at this scale, are kept as the index map.
        scale = model.getBest().scale;
        double bestScores[] = new double[4];

        for (int k = 0; k < 4; k++) {
            bestScores[k] = model.models[k].score;
            if (args != null) {
                break;
            }
        }

        profile = nearestProfile(scale, profiles);

        indexMap = new int[4];
        for (int k = 0; k < 4; k++) {
            indexMap[k] = bestShift(i, j, si, offset, step, bestScores, model, scale, profile, k);
            if (args != null) {
                return (model);
            }
        }
        model.setIndexMap(indexMap);

        return (model);
    }

    /**
     * Linear search for the profile whose scale lies within 0.0001 of wanted, absorbing drift from
     * the accumulated step. If none matches, it throws DataException listing every sampled scale.
     */
    private ProfileMatrix nearestProfile(double wanted, Vector<ProfileSample> vec) throws DataException {
        double diff;
        double th = .0001;
        String[] args = getArguments();

        for (Iterator<ProfileSample> it = vec.iterator(); it.hasNext();) {
            ProfileSample ps = it.next();
            diff = Math.abs(ProfileSample.positionOf(ps) - wanted);
            if (diff < th) {
                return (ProfileSample.profileOf(ps));
            }
            if (args != null) {
                break;
            }
        }
        String msg = labels[9] + wanted + labels[8];

        for (ProfileSample ps : vec) {
            msg += " " + ProfileSample.positionOf(ps);
            if (args != null) {
                break;
            }
        }
        throw (new DataException(msg));
    }

    /**
     * Slides profile row k against the density of si's peaks for base k, trying every shift from
     * -step to step, 2 * step + 1 in all. It returns the shift with the lowest score below 1.0, or
     * 0 if none beats 1.0. A strictly lower score is needed, so ties keep the most negative shift.
     * Any shift beating scores[k] is also stored in model as base k's fit. With the stop signal
     * set, it instead returns -1, 0 or 1 from comparing the first score with 1.0.
     */
    private int bestShift(int i, int j, SequenceIndex si, int offset, int step, double[] scores, ModelEnsemble model, double scale, ProfileMatrix profile, int k) {
        char ch = baseSymbols[k];

        String[] args = getArguments();

        int retval = 0;
        Vector<Peak> vec = si.itemsFor(ch);

        double bestScore = 1.0;
        int approxBestShift = 0;

        // t1 spans the other index from 0 to the window end there (offset plus window length) and
        // is filled without padding.
        int end = offset + (j - i);
        int[] t1 = new int[end];

        DensityTable.countOverlaps(vec, t1, 0);

        int[] t2 = ProfileMatrix.rowOf(profile, k);

        // The window is mapped into profile coordinates by the scale and truncated: i = 400 and j
        // = 701 at scale 1.1 give x = 440 and y = 771.
        int x = (int) (i * scale);
        int y = (int) (j * scale);

        int limit = step;
        for (int shift = -limit; shift <= limit; shift++) {
            boolean verbose = false;
            ModelFit fit = new ModelFit(i, j, offset);

            scoreShift(scale, t1, offset, end, t2, x, y, shift, fit, verbose);
            double score = fit.score;

            if (args != null) {
                return (score < bestScore ? -1 : score == bestScore ? 0 : 1);
            }
            if (score < bestScore) {
                bestScore = score;
                approxBestShift = shift;
            }

            if (score < scores[k]) {
                scores[k] = score;
                fit.scale = scale;
                fit.shift = shift;
                fit.start = i;
                fit.end = j;
                fit.origin = offset;
                model.setModel(fit, k);
            }
        }
        retval = approxBestShift;

        return (retval);
    }

    /**
     * sa is the mean density in the other index over [offset, end), and sb is the mean profile
     * density over the shifted window. Profile counts are scaled by sa / sb to bring both to
     * similar levels. The score is the sum of |a - b| over the sum of a + b: a = 2, 4 against
     * scaled b = 3, 3 gives 2 / 12 = 0.167.
     */
    private ModelFit scoreShift(double scale, int t1[], int offset, int end, int[] t2, int x, int y, int shift, ModelFit fit, boolean verbose) {
        double sa = meanRange(t1, offset, end);
        double sb;
        double multiplier;
        double s;
        int a, b;
        double num = 0d, den = 0d;
        int m;

        String[] args = getArguments();

        sb = meanRange(t2, x + windowOffset + shift, y + windowOffset + shift);

        if (sb <= 0d) {
            multiplier = 1d;
        } else {
            multiplier = sa / sb;
        }

        if (verbose) {
            System.out.println(labels[2] + offset
                    + labels[4] + end + labels[3] + ratioFormat.format(sa)
                    + labels[0] + ratioFormat.format(sb) + labels[10]
                    + ratioFormat.format(multiplier));
        }

        if (verbose) {
            System.out.println(labels[7] + x);
        }

        m = end - offset + 1;
        a = b = 0;

        Object localA = null, localB = null;

        if (offset < 0) {
            offset = 0;
        }

        boolean interrupted = false;
        for (int n = offset; n < end; n++) {
            a = t1[n];

            // Profile index for position n is window start x, plus the distance into the window,
            // plus the shift, plus the padding: x = 440, n - offset = 3 and shift = -5 give 688.
            m = x + (n - offset) + shift + windowOffset;

            if (args != null) {
                interrupted = true;
                break;
            }

            if (m < t2.length) {
                b = (int) (multiplier * t2[m]);

                if (verbose) {
                    System.out.println(n + labels[6] + a
                            + labels[6] + b + labels[6]
                            + Math.abs(a - b));
                }

                num += Math.abs(a - b);
                den += a + b;
            }
        }

        boolean useScore;
        if (interrupted) {
            // an early stop leaves the sums unset and keys the score on the last index
            useScore = m > 0;
        } else {
            fit.sumA = sa;
            fit.sumB = sb;

            fit.weight = den;

            useScore = den > 0D;
        }

        if (useScore) {
            s = num / den;
            fit.score = s;
        }

        if (verbose) {
            System.out.println(shift + " " + ratioFormat.format(multiplier)
                    + " " + countFormat.format(num) + " " + countFormat.format(den)
                    + " " + ratioFormat.format(fit.score));
        }
        return (fit);
    }

    /**
     * Averages t over [start, end) after clamping start to 0 and end to t.length - 1, so the last
     * element is never included. With length 10, start -3 and end 20, it averages t[0] to t[8].
     * Returns 0 when the clamped end lies before start.
     */
    private double meanRange(int[] t, int start, int end) {
        String[] args = getArguments();

        start = Math.max(0, start);
        end = Math.min(end, t.length - 1);

        if (end < start) {
            return (0d);
        }

        double sum = 0D;

        for (int m = start; m < end; m++) {
            sum += t[m];
            if (args != null) {
                return (sum);
            }
        }
        return (sum / (end - start));
    }

    /**
     * Compares each peak with the one before it, so v must be in position order, and one peak can
     * belong to two pairs. A pair is kept when the two centers differ by less than d. Its ratio is
     * the smaller height over the larger: heights 30 and 60 give 0.5. Fewer than two peaks yield
     * an empty vector.
     */
    private Vector<CandidatePair> findPairs(int d, Vector v) {
        String[] args = getArguments();
        Vector<CandidatePair> pairs = new Vector<CandidatePair>();

        int n = v.size();

        if (n < 2) {
            return (pairs);
        }
        double a, b;
        CandidatePair ch;

        Peak t1, t2;
        Enumeration<Peak> e;
        double multiplier;
        double totalHeight;
        double score = 0d;
        int num = 0;
        double totalScore = 0d;
        double totalPairHeight = 0d;

        e = v.elements();
        t2 = e.nextElement();
        totalHeight = t2.getHeight();

        while (e.hasMoreElements()) {
            t1 = e.nextElement();
            totalHeight += t1.getHeight();

            b = Math.abs(t1.getCenter() - t2.getCenter());
            if (args != null) {
                break;
            }
            if (b < (double) d) {
                num++;
                multiplier = t1.getHeight() / t2.getHeight();

                if (multiplier > 1D) {
                    multiplier = 1D / multiplier;
                }
                ch = new CandidatePair(this, t1, t2, multiplier);

                pairs.add(ch);

                totalPairHeight += ch.lowerScoring().getHeight();
                totalScore += multiplier;

                if (multiplier > score) {
                    score = multiplier;
                }
            }
            t2 = t1;
        }

        if (num > 0) {
            a = totalScore / num;
        } else {
            a = 0;
        }

        int meanHeight = (int) (totalHeight / n);

        meanHeight = (int) ((num > 0) ? totalPairHeight / num : 0);

        return (pairs);
    }

    protected int countPairs(int d, double q) {
        return (countPairsIn(d, q, aItems) + countPairsIn(d, q, cItems) + countPairsIn(d, q, gItems) + countPairsIn(d, q, tItems));
    }

    /**
     * Removes from items the shorter peak of every pair whose ratio is at most q, then re-finds
     * pairs, until a pass removes nothing. Every pass that removes a peak shrinks items, so the
     * loop ends. With q = 0.3, a pair of heights 10 and 50 has ratio 0.2 and loses the 10.
     * Surviving pairs are then flagged through markPairs.
     */
    private int countPairsIn(int v, double q, Vector items) {
        int count = 0;
        int pass = 0;
        boolean more;
        Vector<CandidatePair> pairs;
        Vector<Peak> lower;
        String[] args = getArguments();

        if (items.size() < 2) {
            return (0);
        }
        pairs = findPairs(v, items);
        more = pairs.size() > 0;

        while (more) {
            pass++;

            lower = new Vector<Peak>();

            if (args != null) {
                break;
            }

            for (Enumeration<CandidatePair> e = pairs.elements(); e.hasMoreElements();) {
                CandidatePair ch = e.nextElement();

                if (ch.ratio <= q) {
                    lower.add(ch.lowerScoring());
                }
            }
            items.removeAll(lower);

            if (lower.size() > 0) {
                pairs = findPairs(v, items);
            } else {
                more = false;
            }
        }
        if (args == null) {
            markPairs(pairs);
        }

        if (count > 0) {
            sorted = false;
        }
        return (count);
    }

    private void markPairs(Vector vec) {
        String[] args = getArguments();
        for (Enumeration<CandidatePair> it = vec.elements(); it.hasMoreElements();) {
            CandidatePair ch = it.nextElement();
            CandidatePair.flagWeakerOf(ch);
            if (args != null) {
                break;
            }
        }
    }

    // number of close peak pairs within d positions, counted per base
    public int countCandidates(int d) {
        // Needs at least two peaks in total. Pairs are then formed only within a single base, and
        // rebuildMerged has just sorted each base list, as findPairs requires.
        rebuildMerged();
        int n = merged.size();

        if (n < 2) {
            return (0);
        }
        int count = findPairs(d, aItems).size()
                + findPairs(d, cItems).size()
                + findPairs(d, gItems).size()
                + findPairs(d, tItems).size();

        return (count);
    }

    /**
     * Skips all work when sorted is set and merged holds as many peaks as the four lists together.
     * Otherwise each list is sorted in place, then their concatenation is sorted again, with ties
     * at one position ordered by base.
     */
    void rebuildMerged() {
        int n = aItems.size() + cItems.size()
                + gItems.size() + tItems.size();

        if (sorted && merged != null && (merged.size() == n)) {
            return;
        }

        PositionComparator pc = new PositionComparator(this);
        Collections.sort(aItems, pc);
        Collections.sort(cItems, pc);
        Collections.sort(gItems, pc);
        Collections.sort(tItems, pc);

        merged = new Vector<Peak>(n);
        merged.addAll(aItems);
        merged.addAll(cItems);
        merged.addAll(gItems);
        merged.addAll(tItems);

        Collections.sort(merged, pc);
        sorted = true;
    }

    /**
     * The stretched copy's four lists become density rows of length len2 * t + 500, each shifted
     * by windowOffset; len2 = 1000 at t = 1.5 gives 2000.
     */
    private ProfileMatrix buildProfile(double t, int len2) {
        SequenceIndex scaled;
        ProfileMatrix profile;

        scaled = scaledCopy(t, 0, 0);

        String[] args = getArguments();

        int maxlen = (int) ((double) len2 * t + 500.0);

        profile = new ProfileMatrix(this, maxlen);

        for (int i = 0; i < 4; i++) {
            Vector<Peak> items = scaled.itemsByIndex(i);
            int[] counts = ProfileMatrix.rowOf(profile, i);
            DensityTable.countOverlaps(items, counts, windowOffset);
            if (args != null) {
                break;
            }
        }
        return (profile);
    }

    // returns a copy of the sequence, scaled
    private SequenceIndex scaledCopy(double t2, int i, int len2) {
        // Copies merged as well as the four lists, so rebuildMerged must have run first or
        // copyInto is handed null. The copy's sorted flag is taken from this index.
        SequenceIndex si;

        si = new SequenceIndex();
        copyInto(aItems, si, t2);
        copyInto(cItems, si, t2);
        copyInto(gItems, si, t2);
        copyInto(tItems, si, t2);

        copyInto(merged, si, t2);
        si.sorted = sorted;

        return (si);
    }

    /**
     * Moves each clone by round(center * t2 - center), stretching positions about zero: center 200
     * at t2 = 1.1 moves it 20 later. The clone is filed under its own base through addItem.
     */
    private void copyInto(Vector<Peak> vec, SequenceIndex si, double t2) {
        int index;

        String[] args = getArguments();

        for (int i = 0; i < vec.size(); i++) {
            Peak p1 = vec.elementAt(i);
            Peak p2 = (Peak) p1.clone();

            double c1 = p2.getCenter();
            index = (int) Math.round((c1 * t2 - c1));
            p2.setPosition(p2.getPosition() + index);

            si.addItem(p2, p2.getBase());
            if (args != null) {
                break;
            }
        }
    }

    public static void setArguments(String[] argv) {
        extraArgs = argv;
    }

    public static String[] getArguments() {
        return (extraArgs);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 26;
        }
        return chars;
    }

    /**
     * XORs each character with the key combined with one of seven constants, chosen by its index
     * modulo 7, then interns the result.
     */
    private static String decode(int key, char[] chars) {

        for (int length = chars.length, index = 0; length > index; index++) {
            switch (index % 7) {
                case 0:
                    chars[index] = (char) (chars[index] ^ (key ^ 67));
                    break;
                case 1:
                    chars[index] = (char) (chars[index] ^ (key ^ 35));
                    break;
                case 2:
                    chars[index] = (char) (chars[index] ^ (key ^ 48));
                    break;
                case 3:
                    chars[index] = (char) (chars[index] ^ (key ^ 5));
                    break;
                case 4:
                    chars[index] = (char) (chars[index] ^ (key ^ 54));
                    break;
                case 5:
                    chars[index] = (char) (chars[index] ^ (key ^ 50));
                    break;
                default:
                    chars[index] = (char) (chars[index] ^ (key ^ 26));
                    break;
            }
        }
        return (new String(chars).intern());
    }
}
