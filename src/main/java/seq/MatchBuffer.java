/*
 * Collects word matches in two groups, forward and reverse. Each group keeps a position list and a
 * paired list filled from the second argument of addMatch. The encoder fills these lists, and it
 * records the two sequence lengths separately. Readers take counts and then read entries by index.
 */
package seq;

public class MatchBuffer {

    /**
     * Initial size handed to each of the four lists.
     */
    private int capacity = 100000;

    private PrimitiveList forwardPositions = PrimitiveList.ofInt(capacity);

    private PrimitiveList forwardLengths = PrimitiveList.ofInt(capacity);

    private PrimitiveList reversePositions = PrimitiveList.ofInt(capacity);

    private PrimitiveList reverseLengths = PrimitiveList.ofInt(capacity);

    private int sourceLength;

    private int targetLength;

    /**
     * Empties the match lists but keeps the stored sequence lengths; the encoder sets those again
     * right after.
     */
    void clear() {
        forwardPositions.clear();
        forwardLengths.clear();
        reversePositions.clear();
        reverseLengths.clear();
    }

    /**
     * Appends to one pair of lists at a time, so index m in a position list matches index m in its
     * paired list.
     */
    void addMatch(int i, int length, boolean reverse) {
        final String[] s = SequenceViewPanel2.getStringCache();

        if (!reverse) {
            forwardPositions.add(i);
            forwardLengths.add(length);
        } else {
            reversePositions.add(i);
            reverseLengths.add(length);
        }

    }

    int getForwardCount() {
        return forwardPositions.size();
    }

    int getReverseCount() {
        return reversePositions.size();
    }

    int getForwardPosition(int matchIndex) {
        return forwardPositions.get(matchIndex);
    }

    int getForwardLength(int matchIndex) {
        return forwardLengths.get(matchIndex);
    }

    int getReversePosition(int matchIndex) {
        return reversePositions.get(matchIndex);
    }

    int getReverseLength(int matchIndex) {
        return reverseLengths.get(matchIndex);
    }

    int getSourceLength() {
        return sourceLength;
    }

    void setSourceLength(int newSourceLength) {
        this.sourceLength = newSourceLength;
    }

    int getTargetLength() {
        return targetLength;
    }

    void setTargetLength(int newTargetLength) {
        this.targetLength = newTargetLength;
    }

    /**
     * Later calls to any list accessor throw NullPointerException.
     */
    void release() {
        forwardPositions = null;
        forwardLengths = null;

        reversePositions = null;
        reverseLengths = null;
    }

}
