/*
 * Collects an offset h and a paired value q for each node pair, then on reset turns them into
 * percentile bounds, a central value and a normalized curve that scaleFor reads. apply must run
 * for every pair before reset, because reset sorts, filters and buckets what apply gathered, and
 * scaleFor needs the CurveTable that reset builds. samples and copyOfSamples grow together, so
 * index i in one matches index i in the other. Pairs that apply skips are only counted.
 */
package seq;

import java.util.TreeMap;

public class SampleHistogram extends Ticket {

    /**
     * Set by reset and returned by depth() and size(). upperBound also limits the buckets, the
     * curve's range and the sliding window.
     */
    private int lowerBound, upperBound;
    private PrimitiveList samples;
    /**
     * Holds the q of each pair at the same index as its h in samples. resample filters on these
     * values.
     */
    private PrimitiveList copyOfSamples;
    /**
     * Counts the pairs that apply skipped. getDepth returns it.
     */
    private int adjustments;
    private TreeMap<Integer, Integer> percentiles;
    private TreeMap<Integer, Integer> binnedCounts;
    private CurveTable distribution;
    private static final String[] STRINGS;

    // Decodes the string table used for log messages
    static {
        // Each chunk is read at pos with the length held in chunkLength, and the character after a
        // chunk gives the next length. The first pass uses key 20; after that, stage 0 uses key 72
        // and ends by publishing decoded as STRINGS.
        String[] decoded = new String[19];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '.';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        outer:
        while (true) {
            int key = 20;
            pos++;
            String chunk = dataLength > 0 ? data.substring(pos, pos + chunkLength) : "";
            int stage = -1;
            while (true) {
                String plain = decrypt(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = plain;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        STRINGS = decoded;
                        break outer;
                    default:
                        decoded[count++] = plain;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u0011';
                        pos = -1;
                        break;
                }
                key = 72;
                pos++;
                chunk = dataLength > 0 ? data.substring(pos, pos + chunkLength) : "";
                stage = 0;
            }
        }
    }

    SampleHistogram(int k) {
        samples = PrimitiveList.ofShort(k);
        copyOfSamples = PrimitiveList.ofShort(k);
    }

    @Override
    void apply(Node3 a, Node3 b, int q, int nodeCount) {
        // x is the node with the smaller width. On equal widths, x is b.
        Node3 x, y;
        if (a.getWidth() < b.getWidth()) {
            x = a; y = b;
        } else { x = b; y = a; }
        // Only pairs with exactly one enabled node are sampled; which one must be enabled depends on nodeCount
        boolean skip;
        if (nodeCount == 0) {
            skip = x.isEnabled() || !y.isEnabled();
        } else {
            skip = !x.isEnabled() || y.isEnabled();
        }
        if (skip) {
            adjustments++;
            return;
        }
        // Measures from x's width to the end of y. Example: x width 100, y width 150 and y height
        // 50 give h = 100.
        int h = y.getWidth() + y.getHeight() - x.getWidth();
        samples.add(h);
        copyOfSamples.add(q);
    }

    @Override
    void reset() {
        log.entering(STRINGS[10], STRINGS[9]);
        log.fine(STRINGS[17] + samples.size() +
                STRINGS[2] + adjustments + STRINGS[15]);
        // The target is the 95th-percentile h. resample keeps only the entries whose paired q is
        // at least target times k.
        int max = computeTarget();
        int k = 10;
        PrimitiveList agreemetNodesListByPositionAgreementNodes = resample(samples, max, k);
        double minFraction = 0.4;
        // Lower the threshold until enough samples remain
        while (agreemetNodesListByPositionAgreementNodes.size() < samples.size() * minFraction && k > 1) {
            // k steps through 10, 8, 6, 4, 3, 2, 1 and stops at 1 even if fewer than 40% of
            // samples remain.
            if (k > 5) {
                k -= 2;
            } else {
                k--;
            }
            agreemetNodesListByPositionAgreementNodes = resample(samples, max, k);
        }
        PrimitiveList agreemetNodesList;
        // If even the last threshold keeps under 40% of the samples, every sample is used.
        if (agreemetNodesListByPositionAgreementNodes.size() >= samples.size() * minFraction) {
            log.info(STRINGS[1]);
            agreemetNodesList = agreemetNodesListByPositionAgreementNodes;
        } else {
            log.info(STRINGS[6]);
            agreemetNodesList = samples;
        }
        percentiles = SeqStats.samplePercentiles(agreemetNodesList, 0, 100, 5);
        SeqStats.logMap(percentiles, STRINGS[7]);
        // Each bound is pushed out by the spread of its neighbouring percentile step. Example: p5
        // = 300 and p10 = 340 give lowerBound 260; p90 = 700 and p95 = 760 give upperBound 820.
        lowerBound = percentiles.get(5) -
                (percentiles.get(10) - percentiles.get(5));
        upperBound = percentiles.get(95) +
                (percentiles.get(95) - percentiles.get(90));
        setValue(SeqStats.averageInRange(percentiles, 5, 95));
        log.info(STRINGS[14] + lowerBound
                + STRINGS[8] + upperBound
                + STRINGS[3] + value() + "\n");
        int bucketDiff = 20;
        // Bins of width 20 from 0 to upperBound. windowCount later reads the bin width from the
        // first two keys.
        binnedCounts = SeqStats.bucketCounts(agreemetNodesList, 0, upperBound, bucketDiff);
        SeqStats.logMap(binnedCounts, STRINGS[13]);
        this.distribution = buildDistribution();
        log.exiting(STRINGS[10], STRINGS[9]);
    }

    @Override
    float scaleFor(int h) {
        float z = distribution.interpolate(h);
        // A non-positive density gives a fixed scale of 100, which also avoids dividing by zero.
        // Otherwise the scale is the reciprocal, so z = 0.25 gives 4.
        return (z <= 0.0F) ? 100.0F : (1.0F / z);
    }

    @Override
    int getDepth() {
        return this.adjustments;
    }

    @Override
    int getSize() {
        // Returns the number of collected h samples, while getDepth returns the number of skipped
        // pairs.
        return (this.samples == null) ? 0 : this.samples.size();
    }

    private CurveTable buildDistribution() {
        CurveTable agreemetNodesListByPositionAgreementNodes = new CurveTable(this, null);
        log.finer(STRINGS[4]);
        // Adds one point every 200 up to twice upperBound. With upperBound 820 that is h = 200,
        // 400, …, 1600, eight points, and they are normalized afterwards.
        for (int h = 200; h < 2 * this.upperBound; h += 200) {
            int k = windowCount(h);
            log.finer(h + STRINGS[16] + k + '\n');
            agreemetNodesListByPositionAgreementNodes.addPoint(h, k);
        }
        agreemetNodesListByPositionAgreementNodes.normalize();
        return agreemetNodesListByPositionAgreementNodes;
    }

    private int windowCount(int h) {
        // Needs at least two bins, because the bin width w is the gap between the first two keys.
        int j = binnedCounts.firstKey().intValue();
        int w = binnedCounts.higherKey(Integer.valueOf(j)).intValue() - j;
        if (w <= 0) {
            throw new RuntimeException(STRINGS[18]);
        }
        int agreemetNodesListByPositionAgreementNodes = 0;
        // Slide a window of length h over the bins, one bin width at a time
        for (int q = 0; q < this.upperBound; q += w) {
            int z = q + h;
            for (Integer mapKey : this.binnedCounts.keySet()) {
                int x = mapKey.intValue();
                int y = x + w - 1;
                // A bin [x, y] counts only when it overlaps the window [q, z).
                if (y > q && x < z) {
                    int c = this.binnedCounts.get(Integer.valueOf(x)).intValue();
                    if (q <= x &&
                            z >= y) {
                        agreemetNodesListByPositionAgreementNodes += c;
                    } else {
                        // Partly covered bin: count its proportional share
                        int a = Math.max(x, q);
                        int b = Math.min(y, z);
                        // Example: w = 20, bin 40–59 holding 10, window 0–50. The overlap is
                        // 40–50, 11 of 20 cells, and 11/20 × 10 = 5.5 rounds to 6.
                        agreemetNodesListByPositionAgreementNodes = (int) (
                                agreemetNodesListByPositionAgreementNodes +
                                        Math.round((double) (b - a + 1) / w * c));
                    }
                }
            }
        }
        return agreemetNodesListByPositionAgreementNodes;
    }

    private int computeTarget() {
        int percentile = 95;
        PrimitiveList agreemetNodesListByPositionAgreementNodes = (PrimitiveList) this.samples.clone();
        agreemetNodesListByPositionAgreementNodes.sort();
        // Takes the element at index size × 95 / 100 of a sorted copy, so the order of samples is
        // left untouched. For 40 samples that is index 38.
        return agreemetNodesListByPositionAgreementNodes.get(agreemetNodesListByPositionAgreementNodes.size() * percentile / 100);
    }

    private PrimitiveList resample(PrimitiveList q, int agreemetNodesListByPositionAgreementNodes, int percentile) {
        // percentile is the threshold factor k from reset, multiplied by the target value.
        int max = agreemetNodesListByPositionAgreementNodes * percentile;
        int k = q.size();
        PrimitiveList agreemetNodesListByPositionAgreementNodes1 = PrimitiveList.ofShort(k);
        for (int h = 0; h < k; h++) {
            // Indexing copyOfSamples by position relies on it being as long as q, which holds when
            // q is samples.
            if (this.copyOfSamples.get(h) >= max)
                agreemetNodesListByPositionAgreementNodes1.add(q.get(h));
        }
        // Trims the list to its size, since only some of the k entries may pass the filter.
        agreemetNodesListByPositionAgreementNodes1.trimToSize();
        log.fine(STRINGS[0] + max + STRINGS[12] +
                agreemetNodesListByPositionAgreementNodes1.size() + STRINGS[5] + k + STRINGS[11]);

        return agreemetNodesListByPositionAgreementNodes1;
    }

    @Override
    public int depth() {
        // depth() and size() report the percentile bounds, while getDepth and getSize report
        // counts.
        return lowerBound;
    }

    @Override
    public int size() {
        return upperBound;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Strings of exactly one character get an extra XOR with 8 before decrypt.
        if (chars.length == 1) {
            chars[0] ^= 8;
        }
        return chars;
    }

    private static String decrypt(int key, char[] chars) {
        for (int idx = 0; idx < chars.length; idx++) {
            int mask;
            switch (idx % 7) {
                case 0:
                    mask = 73;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 14;
                    break;
                case 3:
                    mask = 66;
                    break;
                case 4:
                    mask = 125;
                    break;
                case 5:
                    mask = 67;
                    break;
                default:
                    mask = 8;
                    break;
            }
            // Each character is XORed with key XOR a mask chosen by its position modulo 7. The
            // result is interned.
            chars[idx] = (char) (chars[idx] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
