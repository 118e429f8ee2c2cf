/*
 * Pairs an integer score with a float ratio for a SequenceWorker; both start at zero, and an
 * AccessMarker selects the package constructor.
 */
package seq;

class PairScore {
    int score;
    float ratio;
    final SequenceWorker worker;

    private PairScore(SequenceWorker m) {
        worker = m;
    }

    PairScore(SequenceWorker m, AccessMarker j) {
        this(m);
    }

}
