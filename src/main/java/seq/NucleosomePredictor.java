package seq;

import java.util.Vector;

// Reads the peaks of a trace into a peak index (to align two traces peak by peak), and finds and splits the
// stretch of a read where two sequences overlap (its ambiguity codes).
class NucleosomePredictor {
    private static final char[] BASES = { 'A', 'C', 'G', 'T' };
    private static final int WINDOW = 100;
    private final Vector<Integer> mixedSites = new Vector<Integer>();

    // The peaks of each channel of the trace: local maxima at least Peak.minHeight high, as wide as their
    // stretch above half their height.
    SequenceIndex predict(CurveNode node) {
        SignalMatrix snapshot = node.buildSnapshot();
        SequenceIndex index = new SequenceIndex();
        for (int k = 0; k < BASES.length; k++) {
            short[] s = snapshot.getRow(BASES[k]); // by letter: the row-letter table is hidden
            for (int i = 1; i + 1 < s.length; i++) {
                if (s[i] > s[i - 1] && s[i] >= s[i + 1] && s[i] >= Peak.minHeight) {
                    int from = i, to = i;
                    while (from > 0 && s[from - 1] * 2 > s[i]) {
                        from--;
                    }
                    while (to + 1 < s.length && s[to + 1] * 2 > s[i]) {
                        to++;
                    }
                    Peak peak = new Peak();
                    peak.setPosition(i);
                    peak.setHeight(s[i]);
                    peak.setWidth(to - from + 1);
                    peak.setBase(BASES[k]);
                    index.addItem(peak, BASES[k]);
                }
            }
        }
        index.rebuildMerged();
        return index;
    }

    // Notes the positions of the read that hold an ambiguity code.
    void positionNucleosomes(Item work) {
        mixedSites.clear();
        for (int i = 0; i < work.length(); i++) {
            if (DnaUtils.isAmbiguous(work.charAt(i))) {
                mixedSites.add(i);
            }
        }
    }

    // The first noted position at or after the given one, or the given one when there is none.
    int findFirstCandidate(int from, Item work) {
        for (int site : mixedSites) {
            if (site >= from) {
                return site;
            }
        }
        return from;
    }

    // Splits the read from the position on into the two sequences it mixes; gives their shift and score.
    Selection2 computeNucleosome(Item work, Item source, int position) {
        String text = work.getResidues();
        String rest = position < text.length() ? text.substring(position) : "";
        return new PageLoader().load(source.getName(), rest, Math.min(rest.length(), WINDOW));
    }
}
