package seq;

/**
 * Works out how far two neighbouring contigs of a scaffold overlap.
 */
class BiasEstimator {

    /**
     * The overlap of the end of the first contig with the start of the second,
     * each on the given strand: the longest exact overlap up to twice the
     * negative gap; the negative gap itself when their ends do not match; 0 for
     * a positive gap.
     */
    static int estimate(int gap, Item first, boolean firstInverted, Item second, boolean secondInverted) {
        if (gap >= 0) {
            return 0;
        }
        int k = overlap(strand(first, firstInverted), strand(second, secondInverted), -2 * gap);
        return k > 0 ? k : -gap;
    }

    /** The longest exact overlap, up to max, of the end of a with the start of b; 0 if none. */
    static int overlap(String a, String b, int max) {
        for (int k = Math.min(max, Math.min(a.length(), b.length())); k > 0; k--) {
            if (a.regionMatches(true, a.length() - k, b, 0, k)) {
                return k;
            }
        }
        return 0;
    }

    private static String strand(Item item, boolean inverted) {
        return inverted ? DnaUtils.reverseComplement(item.getSequence()) : item.getSequence();
    }
}
