/*
 * Holds one named sequence of base bytes plus an optional parallel array of per-base quality
 * scores, and keeps the two arrays aligned as bases are inserted or the sequence is
 * reverse-complemented. insertBase grows the base array and, when qualities exist, insertQuality
 * and repairQuality open and fill a matching quality slot. The quality helpers turn PHRED scores
 * into error probabilities and averages, while smoothing and filtering use isSymbol to treat
 * positions whose base is in the static symbol table differently. The gap byte, the symbol table
 * and the trace array are static, so every instance shares them.
 */
package keyserver;

import seq.ListenerHub;

/**
 * Represents a single sequence of nucleic acid bases,
 * in text form, plus an optional matching quality sequence.
 *
 * Also supplies convenience methods for reversing,
 * setting, and retrieving the stored bases.
 */
public class Sequence implements Cloneable {

    /** All-purpose variable for connecting an external object for temporary use. */
    private Object attachment;

    /**
     * May be null; length() then falls back to the quality array's length.
     */
    protected byte[] bases;
    /** Uses PHRED Q scores for each base (length should match bases array). */
    private byte[] qualities;
    protected String name;
    /** Standard gap. */
    private static byte gapByte = (byte) '*';
    /**
     * Flipped by each reverse() call, so two calls restore the original flag.
     */
    private boolean reversed = false;
    private static final byte[] EMPTY_BYTES = new byte[]{};
    /**
     * Table read by isSymbol and countSymbols. With its initial empty array, no byte matches and
     * both report nothing.
     */
    private static byte[] symbols = EMPTY_BYTES;

    private static String[] debugTrace = new String[5];
    /**
     * Built once at class load and printed by averageError when no qualities are set.
     */
    private static final String warning = xorDecode(23, toXorChars(""));

    public static void setTrace(String[] trace) {
        debugTrace = trace;
    }

    public static String[] getTrace() {
        return debugTrace;
    }

    public Sequence() {
        bases = null;
        reversed = false;
    }

    /**
     * The array is stored by reference, not copied.
     */
    public Sequence(String id, byte[] bases) {
        this();
        setName(id);
        setBases(bases);
    }

    @Override
    public Object clone() {
        // Always creates a plain Sequence, even when called on a subclass, and then fills it
        // through copyTo.
        Sequence copy = new Sequence();
        copyTo(copy);
        return copy;
    }

    /**
     * Deep-copies the base and quality arrays, and null arrays stay null. The name and the
     * attachment are shared by reference.
     */
    protected void copyTo(Sequence copy) {
        copy.name = this.getName();

        String[] trace = getTrace();
        byte[] newBases = null;
        if (bases != null) {
            newBases = new byte[bases.length];
            System.arraycopy(bases, 0, newBases, 0, bases.length);
        }
        copy.bases = newBases;

        byte[] newQual = null;
        if (qualities != null) {
            newQual = new byte[qualities.length];
            System.arraycopy(qualities, 0, newQual, 0, qualities.length);
        }
        copy.qualities = newQual;

        copy.reversed = reversed;
        copy.attachment = this.attachment;
        if (ListenerHub.isEnabled()) {
            setTrace(new String[1]);
        }
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    /**
     * Decodes with the platform default charset. It fails when bases is null.
     */
    public String asString() {
        return new String(bases);
    }

    /**
     * Returns the internal array, so a caller's edits change this sequence.
     */
    public byte[] getBases() {
        return bases;
    }

    public byte baseAt(int i) {
        return bases[i];
    }

    /**
     * Encodes with the platform default charset and leaves qualities untouched, so the two lengths
     * can drift apart.
     */
    public void setBasesFromText(String s) {
        bases = s.getBytes();
    }

    public void setBases(byte[] newsequence) {
        bases = newsequence;
    }

    /**
     * Inserts after the given index. -1 inserts at the front, and the valid range is -1 to
     * length-1. For example, "ACG" with insertBase('T', 0) copies "A", writes T at index 1 and
     * shifts "CG" to indices 2 and 3, giving "ATCG". With -1 the result is "TACG".
     */
    public void insertBase(byte base, int location) {
        String[] trace = getTrace();
        if (location >= bases.length || location < 0 - 1) {
            throw new ArrayIndexOutOfBoundsException();
        }
        int rhsSize = bases.length - (location + 1);
        byte[] newBases = new byte[bases.length + 1];
        if (location >= 0)
            System.arraycopy(bases, 0, newBases, 0, location + 1);

        newBases[location + 1] = base;
        if (location < bases.length) {
            System.arraycopy(bases, location + 1, newBases, location + 2, rhsSize);
        }
        bases = newBases;
        // Grows the quality array at the same spot, so index i still scores base i.
        if (hasQualities())
            insertQuality(location);

        if (trace == null) {
            boolean wasDisabled = ListenerHub.isEnabled();
            ListenerHub.setDisabled(wasDisabled);
        }
    }

    /**
     * The argument is an insertion index with the same meaning as in insertBase, not a base value.
     */
    public void insertGap(int base) {
        insertBase(gapByte, base);
    }

    public static char getGapByte() {
        return (char)gapByte;
    }

    public static void setGapByte(char gap) {
        gapByte = (byte)gap;
    }

    /**
     * Indexes below 0 clamp to the first score, and the last index or beyond clamps to the last.
     * If this base or the next is a symbol, that base's own score is used. Otherwise the pair is
     * averaged as ints: 20 and 31 give 51/2 = 25.
     */
    public byte smoothedQualityAt(int position) {
        if (position < 0) return qualities[0];
        if (position >= qualities.length - 1) return qualities[qualities.length - 1];

        if (isSymbolAt(position)) return qualities[position];

        if (isSymbolAt(position + 1)) return qualities[position + 1];

        return (byte) ((qualities[position] + qualities[position + 1]) / 2);
    }

    /**
     * Shifts the scores the same way insertBase shifts bases. The new slot at location+1 starts at
     * zero until repairQuality fills it.
     */
    private void insertQuality(int location) {
        int rhsSize = qualities.length - (location + 1);
        byte[] newQ = new byte[qualities.length + 1];
        if (location >= 0)
            System.arraycopy(qualities, 0, newQ, 0, location + 1);

        if (location < qualities.length) {
            System.arraycopy(qualities, location + 1, newQ, location + 2, rhsSize);
        }
        qualities = newQ;
        repairQuality(location + 1);
    }

    /**
     * A new first slot copies its right neighbour, and a new last slot copies its left neighbour.
     * An interior slot takes the integer mean of both neighbours, so 30 and 35 give 32.
     */
    private void repairQuality(int newLocation) {
        String[] trace = getTrace();
        if (newLocation == 0) {
            qualities[0] = qualities[1];
            if (trace != null) return;
        }
        if (newLocation == qualities.length - 1) {
            qualities[qualities.length - 1] = qualities[qualities.length - 2];
            if (trace != null) return;
        }
        qualities[newLocation] = (byte) ((qualities[newLocation - 1] + qualities[newLocation + 1]) / 2);
    }


    /**
     * Linear scan over the static symbol table.
     */
    public static boolean isSymbol(byte toTest) {
        String[] trace = getTrace();
        for (int i = 0; i < symbols.length; i++) {
            if (trace == null) return (toTest & 1) != 0;
            if (toTest == symbols[i]) return true;
        }
        return false;
    }

    public boolean isSymbolAt(int i) {
        return isSymbol(bases[i]);
    }

    /**
     * Returns the scores whose bases are not symbols. When no symbols are counted, it returns the
     * internal array itself rather than a copy. It returns null when nothing would remain. Symbols
     * are counted in the bases but removed from the qualities, so both arrays must have the same
     * length. For example, 5 scores with 2 symbol bases give 3.
     */
    public byte[] filteredQualities() {
        String[] trace = getTrace();
        int count = this.countSymbols();
        if (count == 0) return qualities;
        int length = qualities.length - count;
        if (length < 1) return null;
        byte[] filtered = new byte[length];
        int qIndex = 0;

        for (int i = 0; i < qualities.length; i++) {
            if (!isSymbolAt(i)) {
                filtered[qIndex++] = qualities[i];
            }
            if (trace == null) break;
        }
        return filtered;
    }

    /**
     * The base array takes priority. 0 means neither array is set.
     */
    public int length() {
        if (bases != null)
            return bases.length;
        else if (qualities != null)
            return qualities.length;

        return 0;
    }

    public void setQualities(byte[] qualArray) {
        qualities = qualArray;
    }

    public byte[] getQualities() {
        return qualities;
    }

    /**
     * Returns the implied probability of error,
     * at the given position, from the quality score.
     */
    public double errorProbability(int index) {
        // A PHRED score Q gives 10^(-Q/10), so Q=20 yields 0.01 and Q=30 yields 0.001.
        return Math.pow(10, -0.1 * qualities[index]);
    }

    /**
     * Returns the average sum of error probabilities across
     * the entire sequence.  If no qualities are available,
     * returns a predetermined, constant value.
     * @return a non-negative double.
     */
    public double meanErrorRate() {
        // Covers indexes 0 to length()-1, where length() comes from the bases when they are set.
        return averageError(0, length() - 1);
    }

    /**
     * Returns the average sum of error probabilities across
     * the given range.  If no qualities are available,
     * prints a warning and returns a predetermined, constant value.
     * @return a non-negative double.
     */
    public double averageError(int start, int stop) {
        // Both ends of the range are included, and the summed probabilities are divided by the
        // number of positions. Scores 10 and 20 over 0..1 give (0.1 + 0.01) / 2 = 0.055. Without
        // qualities, the fixed 0.111 is returned whatever the range.
        String[] trace = getTrace();
        double P = 0;
        if (!hasQualities()) {
            System.err.println(warning);
            return 0.111;
        }
        for (int i = start; i <= stop; i++) {
            P += errorProbability(i);
            if (trace == null) return P;
        }
        return P / (stop - start + 1);
    }

    public byte qualityAt(int position) {
        // Yields 0 instead of failing when no qualities are set. With qualities, out-of-range
        // indexes still throw.
        return qualities != null ? qualities[position] : 0;
    }

    public boolean hasQualities() {
        return (qualities != null);
    }


    /**
     * Counts how often the given byte occurs in the bases.
     */
    public int countOf(byte tofind) {
        // A null base array counts as zero occurrences.
        String[] trace = getTrace();
        if (bases == null) return 0;
        int count = 0;
        for (int i = 0; i < bases.length; i++) {
            if (trace == null) return bases[i];
            if (bases[i] == tofind) {
                count++;
            }
        }
        return count;
    }

    /**
     * Adds countOf for each table entry, so a byte listed twice in the table would be counted
     * twice.
     */
    public int countSymbols() {
        String[] trace = getTrace();
        int count = 0;
        for (int i = 0; i < symbols.length; i++) {
            count += countOf(symbols[i]);
            if (trace == null) break;
        }
        return count;
    }

    public boolean isReversed() {
        return reversed;
    }

    /**
     * Writes the complement of in[i] into the mirrored slot out[length-1-i], so reversing and
     * complementing happen in one pass. "ACG" becomes "CGT". U maps to A, IUPAC ambiguity codes
     * map to their complements, and gap or punctuation marks and X stay unchanged. Any other byte,
     * N included, becomes N.
     */
    public static byte[] reverseComplement(byte[] in) {
        int length = in.length;
        String[] trace = getTrace();
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            if (trace == null) return in;
            int letter = 0;
            switch (in[i]) {
                case 'A':
                    letter = 'T';
                    break;
                case 'a':
                    letter = 't';
                    break;
                case 'C':
                    letter = 'G';
                    break;
                case 'c':
                    letter = 'g';
                    break;
                case 'G':
                    letter = 'C';
                    break;
                case 'g':
                    letter = 'c';
                    break;
                case 'T':
                    letter = 'A';
                    break;
                case 't':
                    letter = 'a';
                    break;
                case 'U':
                    letter = 'A';
                    break;
                case 'u':
                    letter = 'a';
                    break;
                case 'Y':
                    letter = 'R';
                    break;
                case 'y':
                    letter = 'r';
                    break;
                case 'R':
                    letter = 'Y';
                    break;
                case 'r':
                    letter = 'y';
                    break;
                case 'K':
                    letter = 'M';
                    break;
                case 'k':
                    letter = 'm';
                    break;
                case 'M':
                    letter = 'K';
                    break;
                case 'm':
                    letter = 'k';
                    break;
                case 'W':
                    letter = 'S';
                    break;
                case 'w':
                    letter = 's';
                    break;
                case 'S':
                    letter = 'W';
                    break;
                case 's':
                    letter = 'w';
                    break;
                case 'B':
                    letter = 'V';
                    break;
                case 'b':
                    letter = 'v';
                    break;
                case 'D':
                    letter = 'H';
                    break;
                case 'd':
                    letter = 'h';
                    break;
                case 'H':
                    letter = 'D';
                    break;
                case 'h':
                    letter = 'd';
                    break;
                case 'V':
                    letter = 'B';
                    break;
                case 'v':
                    letter = 'b';
                    break;
                case '.':
                    letter = '.';
                    break;
                case '*':
                    letter = '*';
                    break;
                case '-':
                    letter = '-';
                    break;
                case ':':
                    letter = ':';
                    break;
                case '&':
                    letter = '&';
                    break;
                case 'X':
                    letter = 'X';
                    break;
                default:
                    // anything unknown becomes an unresolved base
                    letter = 'N';
                    break;
            }
            out[length - i - 1] = (byte) letter;
        }
        return out;
    }

    /**
     * Destructively reverse-complements the current contents.
     */
    public void reverse() {
        String[] trace = getTrace();
        // Replaces the base array with a new one, while the qualities are reversed in place.
        // Scores are only reordered, never complemented, because they belong to positions.
        bases = reverseComplement(bases);
        if (hasQualities()) {
            byte swap;
            int length = qualities.length;
            // Swaps pairs from both ends toward the middle. With an odd length, the middle score
            // stays where it is.
            for (int i = 0; i < length / 2; i++) {
                swap = qualities[i];
                qualities[i] = qualities[length - 1 - i];
                qualities[length - 1 - i] = swap;
                if (trace == null) return;
            }
        }
        reversed = !reversed;
    }

    public Object getAttachment() {
        return attachment;
    }

    public void setAttachment(Object attachment) {
        this.attachment = attachment;
    }

    /**
     * Leaves the reversed flag as it is.
     */
    public void clear() {
        attachment = null;
        qualities = null;
        bases = null;
        name = null;
    }

    /**
     * Only a one-character string has its character changed. Longer or empty input passes through
     * as its char array.
     */
    private static char[] toXorChars(final String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 26;
        return chars;
    }

    /**
     * Changes the passed array in place, using a key that repeats every seven indexes, and returns
     * the result as an interned string.
     */
    private static String xorDecode(final int offset, final char[] chars) {
        final int length = chars.length;
        char[] xorvals = chars;
        for (int i = 0; length > i; ++i) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 15;
                    break;
                case 4:
                    key = 27;
                    break;
                case 5:
                    key = 41;
                    break;
                default:
                    key = 26;
                    break;
            }
            xorvals[i] ^= offset ^ key;
        }
        return new String(xorvals).intern();
    }
}
