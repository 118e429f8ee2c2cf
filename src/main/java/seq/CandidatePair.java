/*
 * Pairs two nearby peaks of one base with their height ratio and can flag the shorter one. On
 * equal heights lowerScoring returns second, which findPairs fills with the earlier peak.
 */
package seq;

class CandidatePair {
    Peak first;
    Peak second;
    double ratio;
    final SequenceIndex owner;

    CandidatePair(SequenceIndex owner, Peak first, Peak second, double ratio) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.ratio = ratio;
    }

    Peak lowerScoring() {
        if (first.getHeight() < second.getHeight()) {
            return (first);
        }
        return (second);
    }

    private void flagWeaker() {
        Peak p = lowerScoring();

        if (p != null) {
            p.setFlagged(true);
        }
    }

    static void flagWeakerOf(CandidatePair ch) {
        ch.flagWeaker();
    }
}
