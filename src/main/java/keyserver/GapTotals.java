package keyserver;

/**
 * Gaps added to the first and the second aligned text while fragments are joined.
 */
class GapTotals {
    final PairwiseAligner owner;
    int gaps1;
    int gaps2;

    GapTotals(PairwiseAligner owner, int gaps1, int gaps2, Object unused) {
        this.owner = owner;
        this.gaps1 = gaps1;
        this.gaps2 = gaps2;
    }

    void add(GapTotals other) {
        gaps1 += other.gaps1;
        gaps2 += other.gaps2;
    }
}
