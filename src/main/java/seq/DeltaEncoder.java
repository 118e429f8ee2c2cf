/*
 * Finds exact word matches between two byte sequences and records them in a MatchBuffer. The
 * source is indexed once per computation by PositionIndex; a window of windowSize bytes then
 * slides over the target, and, when bidirectional is set, over its reverse complement, with a
 * stride that grows with sequence length. Every source offset where a window occurs becomes one
 * entry in the sink. The constructor computes at once from the shared config, and each setter
 * writes the config and recomputes everything. After release the encoder and its sink must not be
 * used again.
 */
package seq;

import gnu.trove.list.array.TIntArrayList;

public class DeltaEncoder {

    private byte[] source;

    private byte[] target;

    /**
     * Built once in the constructor and scanned by the second loop of computeMatches when
     * bidirectional is true.
     */
    private byte[] reversedTarget;

    private int windowSize;

    /**
     * Stride between sampled target windows, chosen in computeMatches from the shorter sequence
     * length.
     */
    private int step;

    private boolean bidirectional;

    private int historyLimit;

    private MatchBuffer sink;

    // Bits / bitmasks
    private byte
            bit8 = 8, bit4 = 4, bit2 = 2, bit1 = 1;
    /**
     * Each mask is the sum of the bits its name gives, for example mask13 = 8 + 4 + 1 = 13.
     */
    private byte
            mask9 = (byte) (bit8 + bit1), mask6 = (byte) (bit4 + bit2), mask12 = (byte) (bit4 + bit8), mask3 = (byte) (bit2
                    + bit1), mask10 = (byte) (bit2 + bit8), mask5 = (byte) (bit4 + bit1), mask7 = (byte) (bit4 + bit2 + bit1), mask11 = (byte) (bit8
                            + bit2 + bit1), mask14 = (byte) (bit8 + bit2 + bit4), mask13 = (byte) (bit8 + bit4 + bit1), mask15 = (byte) (bit8 + bit4
                                    + bit2 + bit1);

    /**
     * Window size and the bidirectional flag are read from the shared config, so the first match
     * set is built right here with those settings.
     */
    DeltaEncoder(MatchBuffer indexBuffer, byte[] searchBuffer, byte[] searchBuffer2) {
        final String[] s = SequenceViewPanel2.getStringCache();

        this.historyLimit = 100;
        source = searchBuffer;
        target = searchBuffer2;

        reversedTarget = DnaUtils.reverseComplement(target);

        sink = indexBuffer;

        ThemeSettings config = AppRuntime.getConfig();

        this.windowSize = config.getStyleNone();
        bidirectional = config.getStyleBold();

        computeMatches();
    }

    private void computeMatches() {

        // Emptied first so that a recompute started from a setter replaces the earlier matches
        // instead of adding to them.
        sink.clear();
        final String[] s = SequenceViewPanel2.getStringCache();

        sink.setSourceLength(source.length);
        sink.setTargetLength(target.length);

        // If either sequence is shorter than the window, the size falls back to 10 and the config
        // is updated to match; with a 5-byte target positionsSize is then -4, so neither loop
        // runs.
        if (source.length < windowSize || target.length < windowSize) {
            windowSize = 10;
            AppRuntime.getConfig().setWordLength(windowSize);
        }

        // Count of full windows in the target: with 50 bytes and a window of 10 the starts run
        // from 0 to 40, giving 41.
        int positionsSize = target.length - windowSize + 1;

        int ws = windowSize;

        PositionIndex positionIndex = new PositionIndex(ws, source);

        byte[] buff;
        int matchLength = 0;

        int smaller = Math.min(source.length, target.length);

        // longer sequences are sampled with a larger step
        step = 1;

        // Thresholds test the shorter sequence, so 100000 gives step 8 and 30000 gives 2; above
        // 160000 the step is the window capped at 16, which keeps it no larger than the window, so
        // sampled windows still touch or overlap.
        if (smaller > 160000) {
            step = Math.min(ws, 16);
        } else if (smaller > 80000) {
            step = 8;
        } else if (smaller > 40000) {
            step = 4;
        } else if (smaller > 20000) {
            step = 2;
        }

        // Look up each target word in the source index
        for (int windowPosition = 0; windowPosition < positionsSize; windowPosition += step) {
            buff = new byte[ws];

            System.arraycopy(target,
                    windowPosition, buff, 0, buff.length);

            // The list holds source offsets of this window; emitMatches treats a null result as no
            // matches.
            TIntArrayList matchIndexes = positionIndex.getPositions(buff);

            matchLength = emitMatches(windowPosition, matchIndexes, false);

        }

        // Same lookup for the reversed target
        if (bidirectional) {
            for (int windowPosition = 0; windowPosition < positionsSize; windowPosition += step) {

                buff = new byte[ws];

                System.arraycopy(reversedTarget, windowPosition, buff, 0, buff.length);

                TIntArrayList matchIndexes = positionIndex.getPositions(buff);

                // Reverse hits are stored as target.length minus the window start, so with a
                // 100-byte target the first reverse window is recorded as 100 and later ones count
                // down.
                matchLength = emitMatches(target.length - windowPosition, matchIndexes, true);
            }
        }
    }

    /**
     * Adds one sink entry per source offset, each paired with the same target coordinate, and
     * returns how many there were, or 0 for null.
     */
    private int emitMatches(int windowPosition, TIntArrayList matchIndexes, boolean reverse) {
        final String[] s = SequenceViewPanel2.getStringCache();

        int matchLength = 0;
        if (matchIndexes != null) {
            matchLength = matchIndexes.size();

            for (int m = 0; m < matchIndexes.size(); m++) {
                sink.addMatch(matchIndexes.get(m), windowPosition, reverse);

            }
        }
        return matchLength;
    }

    int getWindowSize() {
        return windowSize;
    }

    int getStep() {
        return step;
    }

    /**
     * The config is written before recomputing, and computeMatches may still replace the size with
     * 10 if a sequence is too short.
     */
    void setWindowSize(int newWindowSize) {
        AppRuntime.getConfig().setWordLength(newWindowSize);
        windowSize = newWindowSize;
        computeMatches();
    }

    boolean isBidirectional() {
        return bidirectional;
    }

    /**
     * Persists the flag, then rebuilds every match, so the reverse lists are filled or left empty.
     */
    void setBidirectional(boolean boolean1) {
        AppRuntime.getConfig().setCaseSensitive(boolean1);
        bidirectional = boolean1;
        computeMatches();
    }

    /**
     * Selects by number: 1 is the source, 2 the target, 3 the reversed target; any other value
     * returns null.
     */
    byte[] getBuffer(int buffer) {
        byte[] buff = null;
        if (buffer == 1) {
            buff = source;
        } else if (buffer == 2) {
            buff = target;
        } else if (buffer == 3) {
            buff = reversedTarget;
        }
        return buff;
    }

    /**
     * After this, any recompute throws NullPointerException, since computeMatches first calls
     * clear on the nulled sink.
     */
    void release() {
        source = null;
        target = null;
        reversedTarget = null;

        if (sink != null) {
            sink.release();
            sink = null;
        }

    }

}
