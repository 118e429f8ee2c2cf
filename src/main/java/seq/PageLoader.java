/*
 * Finds the best window in a sequence text and scores it: load encodes the text, takes
 * NucleotideEncoder's best window of the given size, aligns to that size, and returns the size and
 * a score in a Selection2. The score measures the result count against 80% of the window size.
 */
package seq;

public class PageLoader extends AlignmentResult {
    String name;
    String label;
    private String currentName;
    private RequestHolder request;

    public Selection2 load(String name, String text, int windowSize) {
        Selection2 selection = new Selection2();
        currentName = name;
        NucleotideEncoder encoder = new NucleotideEncoder(this, text);
        request = NucleotideEncoder.bestWindowOf(encoder, text, windowSize);
        applyResult(encoder, request.size);
        int score = computeScore(request.result.count, windowSize);
        selection.setValue(request.size);
        selection.setExtra(score);
        return selection;
    }

    private void applyResult(NucleotideEncoder encoder, int size) {
        encoder.align(size);
    }

    private int computeScore(int count, int total) {
        double magicRatio = 0.80;
        int checkState = Setting.getState();
        int expected = (int) (total * magicRatio);
        if (count - expected > 0) {
            // With total 100, expected is 80; count 90 gives 20 + 10/20*10 + 0.5 = 25.5, truncated
            // to 25, returned only when getState is 0.
            int boosted = (int) (20.0d + (count - expected) / (total * (1 - magicRatio)) * 10.0d + 0.5d);
            if (checkState == 0) return boosted;
        }
        // Below or at expected the score falls linearly: count 80 of 100 gives 15, count 40 gives
        // 7.
        double ratio = (double) (expected - count) / expected;
        return (int) (15.0d * (1.0d - ratio));
    }
}
