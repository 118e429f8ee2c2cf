package seq;

import java.util.Vector;

// Peak density along a trace: how many peaks cover each position.
class DensityTable {

    // Adds one to counts[p + offset] for each position p that a peak's width covers (centred on the peak).
    static void countOverlaps(Vector<Peak> peaks, int[] counts, int offset) {
        for (Peak peak : peaks) {
            int half = peak.getWidth() / 2;
            int from = Math.max(0, peak.getPosition() - half + offset);
            int to = Math.min(counts.length - 1, peak.getPosition() + half + offset);
            for (int p = from; p <= to; p++) {
                counts[p]++;
            }
        }
    }
}
