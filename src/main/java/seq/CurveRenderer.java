/*
 * Resamples the four base-score channels of an item's left reference node so they line up with the
 * item's own node, and stores the result as that node's right neighbor. The constructor snapshots
 * both nodes. build then finds each channel's peak and derives a shift from where each channel
 * first crosses 5% of a peak. It fits a SampleSeries from NucleosomePredictor models and turns the
 * best fits into an Outline of breakpoints. fillCurve interpolates the reference channels
 * piecewise-linearly along that outline. Exceptions inside build go through reportError, which
 * logs them and re-enables the node.
 */
package seq;

import java.text.NumberFormat;

public class CurveRenderer {
    private final boolean debug = false;
    private Item item;
    private CurveNode node;
    private CurveNode left;
    private SignalMatrix snapshot;
    private SignalMatrix leftSnapshot;

    private int count;
    private int length;
    /**
     * Peaks of this node's channels in A, C, G, T order; computeShift receives them as its left
     * argument.
     */
    private Extreme[] extremes = new Extreme[4];
    /**
     * Peaks of the reference channels in the same order; computeShift writes each channel's shift
     * into these.
     */
    private Extreme[] baseExtremes = new Extreme[4];
    private NumberFormat formatter = NumberFormat.getInstance();

    int limit = 250;

    /**
     * Nine-entry text table built in the static block; entry 4 prefixes the title of error
     * reports.
     */
    private static final String[] strings;

    public CurveRenderer(Item item) {
        formatter.setMinimumFractionDigits(3);
        formatter.setMaximumFractionDigits(3);
        this.item = item;
        this.node = item.getCurveNode();
        boolean loaded = false;

        // When a refresh is needed, the node is refreshed before snapshotting, and the flag makes
        // the finally block refresh it again, including on the early return when there is no left
        // node.
        if (item.needsRefresh()) {
            node.refresh();
            loaded = true;
        }
        try {
            snapshot = node.buildSnapshot();
            left = node.getLeft();
            if (left == null) {
                return; // no reference curve to warp
            }
            leftSnapshot = left.buildSnapshot();
            // count, the node's sample count, sizes the resampled node; length comes from the
            // reference A channel.
            count = node.getCount();
            length = leftSnapshot.getAScores().length;
            build();
        } finally {
            if (loaded) {
                node.refresh();
            }
        }

    }

    private void reportError(Exception ex) {
        // A null item gives an empty name in the title.
        String name = item == null ? "" : item.getName();
        String title = strings[4] + name;
        AppRuntime.printError(ex, title, null);
        // The title is also shown through the log sink at level 3, and the node is enabled again.
        AppRuntime.getLogSink().showMessage(title, 3);
        item.getCurveNode().setEnabled(true);
    }

    private void build() {
        // All steps share one try, so a failure in peak search, shift, prediction or filling is
        // reported rather than thrown, and the right node is never set because setRight is the
        // last step.
        try {
            Outline outline;
            baseExtremes[0] = findPeak(strings[8], leftSnapshot.getAScores());
            baseExtremes[1] = findPeak(strings[5], leftSnapshot.getCScores());
            baseExtremes[2] = findPeak(strings[7], leftSnapshot.getGScores());
            baseExtremes[3] = findPeak(strings[0], leftSnapshot.getTScores());
            extremes[0] = findPeak(strings[3], snapshot.getAScores());
            extremes[1] = findPeak(strings[2], snapshot.getCScores());
            extremes[2] = findPeak(strings[1], snapshot.getGScores());
            extremes[3] = findPeak(strings[6], snapshot.getTScores());
            // This node's peaks go in as the left argument and the reference peaks as the right;
            // the A-channel shift comes back.
            int shift = computeShift(extremes, baseExtremes);
            // The model predicted for this node builds a series against the model for the left
            // node, using the shift and the sample count.
            SampleSeries x = new NucleosomePredictor().predict(node)
                    .buildSeries(shift, new NucleosomePredictor().predict(left), count);
            outline = buildOutline(shift, x);
            fillCurve(outline, x.getOffsets());
        } catch (Exception ex) {
            reportError(ex);
        }
    }

    private Outline buildOutline(int shift, SampleSeries x) {
        // Outline x values are reference positions and y values are sample indices of the new
        // node; the first point pins sample 0 to the shift.
        Outline outline = new Outline(this);
        outline.add(shift, 0);
        ModelEnsemble v = x.elementAt(0);
        ModelFit h = v.getBest();
        int[] offsets = x.getOffsets();
        int complete = Setting.getState();
        // diff moves a fit by how far the offset its ensemble chose lies from the first offset.
        int diff = offsets[v.bestIndex] - offsets[0];
        // The second point is the start of the first ensemble's best fit.
        outline.add((h.origin - h.offset) + diff, h.start);
        int i = 0;
        while (i < x.size()) {
            v = x.elementAt(i);
            diff = offsets[v.bestIndex] - offsets[0];
            h = v.getBest();
            int y = (h.start + h.end) / 2;
            // Each ensemble adds the midpoint of its best fit; e.g. origin 100, offset 10, start
            // 40, end 60, slope 1.5 and diff 5 give x = 90 + 15 + 5 = 110 at y = 50.
            outline.add((int) ((h.origin - h.offset) + (h.end - h.start) * h.slope / 2.0) + diff, y);
            i++;
            if (complete != 0) {
                return outline;
            }
            if (complete != 0) {
                break;
            }
        }
        // The closing point is the end of the last fit handled.
        outline.add((int) ((h.origin - h.offset) + diff + (h.end - h.start) * h.slope), h.end);
        return outline;
    }

//_____________________________Curve Filling_____________________________

    //............................[1. Primary Filling Routine]...............................

    private void fillCurve(Outline outline, int[] points) {
        int num = outline.size();
        int dense = Setting.getState();
        // The new node has count samples per channel; its snapshot arrays receive the interpolated
        // values.
        CurveNode newNode = new CurveNode(count);
        SignalMatrix newSet = newNode.buildSnapshot();
        int i = 1;

        // Each pair of neighboring outline points maps new samples y1 to y2 linearly onto
        // reference positions from x(i-1) to x(i), and q is the reference step per new sample;
        // points (100,0) and (160,30) give q = 2, so sample 10 reads position 120.
        while (i < num) {
            // Clamping y to 0..count keeps writes inside the new channels; equal y values make q
            // infinite or NaN in double arithmetic, but then the inner loop has no samples to
            // fill.
            int y1 = Math.max(0, outline.getY(i - 1));
            int y2 = Math.min(outline.getY(i), count);
            double q = (double) (outline.getX(i) - outline.getX(i - 1)) / (y2 - y1);
            if (dense != 0) {
                return;
            }
            int row = 0;
            while (row < 4) {
                // Each channel's start is moved by the difference between the first and its own
                // entry of the series offsets.
                int shift = points[0] - points[row];
                int x1 = Math.max(0, outline.getX(i - 1) + shift);
                short[] oldChannel = selectArray(row, leftSnapshot);
                int last = oldChannel.length - 1;
                short[] newChannel = selectArray(row, newSet);
                int p = y1;
                while (p < y2) {
                    double z = x1 + (p - y1) * q;
                    int x = (int) z;
                    // Positions at or past the last reference sample are skipped, so those new
                    // samples keep whatever the snapshot held.
                    if (x < last) {
                        z = z - x;
                        // Linear interpolation between neighbors: z = 12.25 gives 0.75 of sample
                        // 12 plus 0.25 of sample 13.
                        newChannel[p] = (short) (int) (oldChannel[x] * (1.0 - z) + oldChannel[x + 1] * z);
                    }
                    p++;
                }
                row++;
            }
            i++;
        }
        // The filled arrays are encoded into the new node only after every segment is done; it
        // then becomes this node's right neighbor.
        newNode.encode(newSet.getAScores(), newSet.getCScores(), newSet.getGScores(), newSet.getTScores());
        node.setRight(newNode);
    }


    //............................[2. Shifting to Align Peak Locations]...............................


    private int computeShift(Extreme[] leftExtremes, Extreme[] rightExtremes) {

        int top = 0;
        int min = 0;
        int shift = 0;
        double frac = 0.05;
        int sign = Setting.getGuard();
        int i = 0;
        while (i < 4) {
            // Both thresholds are 5% of a peak: a reference peak of 2000 gives top 100, and this
            // node's peak of 1200 gives min 60.
            top = (int) (rightExtremes[i].value * frac);
            min = (int) (leftExtremes[i].value * frac);
            shift = findIndex(i, min, snapshot);
            if (sign == 0) {
                return shift;
            }
            int base = findIndex(i, top, leftSnapshot);
            // The shift is how much later the reference first crosses its threshold than this node
            // crosses its own; crossings at 45 and 30 give 15, and a negative difference is
            // clamped to 0.
            rightExtremes[i].shift = Math.max(0, base - shift);
            i++;
        }

        // Only the A channel's shift is returned; the others stay stored in the reference peaks.
        shift = rightExtremes[0].shift;
        return shift;
    }


    /**
     * returns the index relative to the beginning of the given array in the curve data
     * where the curve exceeds the given threshold.
     */

    private int findIndex(int i, int min, SignalMatrix aSet) {
        int k;
        int divider = Setting.getGuard();
        short[] list = selectArray(i, aSet);
        k = 0;
        while (k < list.length) {
            int value = list[k];
            if (divider == 0) {
                return value;
            }
            if (value > min) {
                return k;
            }
            k++;
        }
        // When no sample exceeds min, the array length is returned, so callers get the end of the
        // array.
        k = list.length;
        return k;
    }

    /**
     * Index 0 picks A, 1 picks C and 2 picks G; any other index falls through to T.
     */
    private short[] selectArray(int i, SignalMatrix aSet) {
        int guard = Setting.getGuard();
        short[] s;
        switch (i) {
            default:
                s = aSet.getTScores();
                break;
            case 2:
                s = aSet.getGScores();
                break;
            case 1:
                s = aSet.getCScores();
                break;
            case 0:
                s = aSet.getAScores();
                break;
        }
        if (guard == 0) {
            s = aSet.getTScores();
        }

        return s;
    }

    /**
     * Strict greater-than keeps the first index of the largest sample; an empty array gives index
     * 0 and value Integer.MIN_VALUE.
     */
    private Extreme findPeak(String s, short[] aList) {

        int indx = 0;
        int max = Integer.MIN_VALUE;
        int i2 = aList.length;
        int i = 0;
        int condition = Setting.getGuard();
        while (i < i2) {
            if (aList[i] > max) {
                max = aList[i];
                indx = i;
            }
            i++;
            if (condition == 0) {
                break;
            }
        }
        return new Extreme(this, indx, max, null);
    }

    /**
     * Only a one-character string has its character XORed with a constant; longer strings come
     * back as an unchanged char array.
     */
    private static char[] toChars(String encoded) {
        char[] charArray = encoded.toCharArray();
        if (charArray.length < 2) {
            int charactersIndex = 0;
            int characters = charArray[charactersIndex];
            charArray[charactersIndex] = (char) (characters ^ 0b1011111);
        }
        return charArray;
    }

    /**
     * Rewrites chunk in place, XORing each character with key combined with a constant chosen by
     * its position modulo 7, and returns the interned result.
     */
    private static String decodeString(int key, char[] chunk) {
        int length = chunk.length;
        char[] c = chunk;
        int k = 0;
        int n = length;
        while (n > k) {
            char cc = c[k];
            int num;
            switch (k % 7) {
                case 0:
                    num = 0b100110;
                    break;
                case 1:
                    num = 0b1011101;
                    break;
                case 2:
                    num = 0b1110011;
                    break;
                case 3:
                    num = 0b010111;
                    break;
                case 4:
                    num = 0b1000011;
                    break;
                case 5:
                    num = 0b001011;
                    break;
                default:
                    num = 0b1011111;
                    break;
            }
            cc = (char) (cc ^ (key ^ num));
            c[k] = cc;
            k++;
        }
        return new String(c).intern();
    }

    static {
        // Arrays.fill gives every entry a non-null value before any chunk is read; chunk lengths
        // after the first, which is five, are read from the character that follows each chunk.
        String[] list = new String[9];
        int index = 0;
        String keysString = "";
        int lengthKey = "".length();
        int keyLength = 5;
        int i4 = -1;
        java.util.Arrays.fill(list, "");
        loop:
        while (lengthKey > 0) {
            int key = 38;
            i4 = i4 + 1;
            String chunk = keysString.substring(i4, i4 + keyLength);
            int stage = -1;
            while (true) {
                String tt = decodeString(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        list[index++] = tt;
                        i4 = i4 + keyLength;
                        if (i4 < lengthKey) {
                            keyLength = keysString.charAt(i4);
                            break;
                        }
                        break loop;
                    default:
                        list[index++] = tt;
                        i4 = i4 + keyLength;
                        if (i4 < lengthKey) {
                            keyLength = keysString.charAt(i4);
                            continue loop;
                        }
                        keysString = "";
                        lengthKey = "".length();
                        keyLength = 5;
                        i4 = -1;
                        break;
                }
                key = 45;
                i4 = i4 + 1;
                int startIndex = i4;
                int endIndex = startIndex + keyLength;
                chunk = keysString.substring(startIndex, endIndex);
                stage = 0;
            }
        }
        strings = list;
    }
}
