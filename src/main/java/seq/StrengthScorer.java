package seq;

/**
 * An entry of a {@link RankedList}: computes its score, and the list ranks the entries by it.
 */
abstract class StrengthScorer {
    int score;

    abstract void computeScore();
}
