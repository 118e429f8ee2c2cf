/*
 * Holds four short rows, one per base letter, for the CurveNode that owns it. The main constructor
 * stores the rows and writes back into that owner, setting its count to the A row length and
 * calling its load. updateStats and getAverage derive two summary numbers from the row maxima and
 * store them on the owner, while reverse turns the rows into the opposite strand in place. Static
 * helpers give package code direct access to the fields without copying.
 */
package seq;

import java.util.Arrays;

public class SignalMatrix {
    private short[] aScores;
    private short[] gScores;
    private short[] cScores;
    private short[] tScores;
    /**
     * Owner shared by every matrix built for it; constructors and updateStats write into its
     * fields.
     */
    final CurveNode sequence;

    private SignalMatrix(CurveNode seq) {
        this.sequence = seq;
    }

    /**
     * Four zero-filled rows of initSize.
     */
    SignalMatrix(CurveNode seq, int initSize) {
        this(seq, new short[initSize], new short[initSize], new short[initSize], new short[initSize]);
    }

    /**
     * Arguments come in A, C, G, T order and are stored without copying.
     */
    SignalMatrix(CurveNode seq, short[] aVals, short[] cVals, short[] gVals, short[] tVals) {
        ListenerHub[] hubs = Item.listenerHubs();
        this.sequence = seq;
        this.aScores = aVals;

        try {
            this.gScores = gVals;
            this.cScores = cVals;
            this.tScores = tVals;
            // An empty or null A row sets count to 0 and returns before load.
            if (this.aScores == null || this.aScores.length == 0) {
                seq.count = 0;
                if (hubs != null) {
                    return;
                }
            }

            // Count becomes the A row length, replacing any earlier value on the owner.
            seq.count = this.aScores.length;
            seq.load(this);
        } catch (RuntimeException e) {
            throw pass(e);
        }
    }

    /**
     * Scans the first getCount() columns of every row, so each row must be at least that long;
     * maxima start at 0, so an all-negative row reports 0.
     */
    private void updateStats() {
        ListenerHub[] hubs = Item.listenerHubs();
        short[] maxima = new short[4];
        int count = this.sequence.getCount();
        short[] sorted = maxima;

        for (int i = 0; i < count; ++i) {
            try {
                if (hubs == null) {
                    sorted = this.aScores;
                    break;
                }

                if (this.aScores[i] > maxima[0]) {
                    maxima[0] = this.aScores[i];
                }
            } catch (RuntimeException e) {
                throw pass(e);
            }

            try {
                if (this.cScores[i] > maxima[1]) {
                    maxima[1] = this.cScores[i];
                }
            } catch (RuntimeException e) {
                throw pass(e);
            }

            try {
                if (this.gScores[i] > maxima[2]) {
                    maxima[2] = this.gScores[i];
                }
            } catch (RuntimeException e) {
                throw pass(e);
            }

            try {
                if (this.tScores[i] > maxima[3]) {
                    maxima[3] = this.tScores[i];
                }
            } catch (RuntimeException e) {
                throw pass(e);
            }

            if (hubs == null) {
                break;
            }
        }

        // Example: maxima A 40, C 10, G 30, T 20 sort to 10, 20, 30, 40, giving lastIndex 25 and
        // cachedLength 40.
        Arrays.sort(sorted);
        // mean of the two middle row maxima, and the largest one
        this.sequence.lastIndex = (short)((maxima[1] + maxima[2]) / 2);
        this.sequence.cachedLength = maxima[3];
    }

    /**
     * A negative cachedLength means stats are not computed yet: they are computed on a fresh
     * snapshot from the owner and stored back on it; otherwise the stored lastIndex is returned
     * unchanged.
     */
    public int getAverage() {
        if (this.sequence.cachedLength < 0) {
            SignalMatrix snapshot = this.sequence.buildSnapshot();

            try {
                // No snapshot means no stats, reported as 0.
                if (snapshot == null) {
                    return 0;
                }
            } catch (RuntimeException e) {
                throw pass(e);
            }

            snapshot.updateStats();
        }

        return this.sequence.lastIndex;
    }

    /**
     * Any letter other than A, C or G, in either case, falls through to the T row.
     */
    public short[] getRow(char base) {
        notA:
        {
            try {
                if (base != 'A' && base != 'a') {
                    break notA;
                }
            } catch (RuntimeException e) {
                throw pass(e);
            }

            return this.getAScores();
        }

        notC:
        {
            try {
                if (base != 'C' && base != 'c') {
                    break notC;
                }
            } catch (RuntimeException e) {
                throw pass(e);
            }

            return this.getCScores();
        }

        notG:
        {
            try {
                if (base != 'G' && base != 'g') {
                    break notG;
                }
            } catch (RuntimeException e) {
                throw pass(e);
            }

            return this.getGScores();
        }

        return this.getTScores();
    }

    /**
     * Indices 0 to 3 pick a letter from labels[0], which getRow(char) then maps; any other index
     * throws with labels[1] and the index in the message.
     */
    public short[] getRow(int index) {
        valid:
        {
            try {
                if (index >= 0 && index <= 3) {
                    break valid;
                }
            } catch (RuntimeException e) {
                throw pass(e);
            }

            throw new RuntimeException(labels[1] + index);
        }

        return this.getRow(labels[0].charAt(index));
    }

    // Reverses all rows and swaps A with T and C with G.
    public void reverse() {
        ListenerHub[] hubs = Item.listenerHubs();
        try {
            if (this.aScores == null) {
                return;
            }
        } catch (RuntimeException e) {
            throw pass(e);
        }

        int length = this.getAScores().length;
        try {
            // With fewer than two columns nothing changes, so a one-column matrix keeps A and T
            // unswapped.
            if (length < 2) {
                return;
            }
        } catch (RuntimeException e) {
            throw pass(e);
        }

        // Copies are needed because the rows are overwritten in place while still being read.
        short[] aCopy = new short[length];
        short[] cCopy = new short[length];
        short[] gCopy = new short[length];
        short[] tCopy = new short[length];
        short[] current = this.getAScores();
        int i = 0;

        while (i < length) {
            aCopy[i] = current[i];
            cCopy[i] = this.cScores[i];
            gCopy[i] = this.gScores[i];
            tCopy[i] = this.tScores[i];
            ++i;
            if (hubs == null) {
                break;
            }
        }

        // Column src of one strand lands at dst of its partner: A 1, 2 and T 3, 4 become T 2, 1
        // and A 4, 3; two calls restore the original.
        int src = length - 1;
        int dst = 0;

        while (dst < length) {
            this.tScores[dst] = aCopy[src];
            this.gScores[dst] = cCopy[src];
            this.cScores[dst] = gCopy[src];
            current[dst] = tCopy[src];
            --src;
            ++dst;
            if (hubs == null) {
                break;
            }
        }
    }

    /**
     * Deep-copies the rows, but building the copy resets the shared owner's count and calls its
     * load, as the main constructor does.
     */
    @Override
    public Object clone() {
        ListenerHub[] hubs = Item.listenerHubs();
        SignalMatrix copy;
        // A matrix without rows clones to one with four zero-length rows.
        if (this.aScores == null) {
            copy = new SignalMatrix(this.sequence, 0);
            if (hubs != null) {
                return copy;
            }
        }

        int length = this.aScores.length;
        short[] aCopy = new short[length];
        short[] gCopy = new short[length];
        short[] cCopy = new short[length];
        short[] tCopy = new short[length];
        System.arraycopy(this.aScores, 0, aCopy, 0, length);
        System.arraycopy(this.cScores, 0, cCopy, 0, length);
        System.arraycopy(this.gScores, 0, gCopy, 0, length);
        System.arraycopy(this.tScores, 0, tCopy, 0, length);
        copy = new SignalMatrix(this.sequence, aCopy, cCopy, gCopy, tCopy);
        return copy;
    }

    public short[] getAScores() {
        return this.aScores;
    }

    public short[] getGScores() {
        return this.gScores;
    }

    public short[] getCScores() {
        return this.cScores;
    }

    public short[] getTScores() {
        return this.tScores;
    }

    static void updateStatsOf(SignalMatrix matrix) {
        matrix.updateStats();
    }

    static short[] aScoresOf(SignalMatrix matrix) {
        return matrix.aScores;
    }

    static short[] cScoresOf(SignalMatrix matrix) {
        return matrix.cScores;
    }

    static short[] gScoresOf(SignalMatrix matrix) {
        return matrix.gScores;
    }

    static short[] tScoresOf(SignalMatrix matrix) {
        return matrix.tScores;
    }

    /**
     * Reaches the private constructor, leaving all rows null and the owner's count untouched.
     */
    SignalMatrix(CurveNode seq, BridgeToken token) {
        this(seq);
    }

    /**
     * Setters store the array as given and return it, so callers can assign and use it in one
     * step.
     */
    static short[] setAScoresOf(SignalMatrix matrix, short[] aScores) {
        matrix.aScores = aScores;
        return aScores;
    }

    static short[] setCScoresOf(SignalMatrix matrix, short[] cScores) {
        matrix.cScores = cScores;
        return cScores;
    }

    static short[] setGScoresOf(SignalMatrix matrix, short[] gScores) {
        matrix.gScores = gScores;
        return gScores;
    }

    static short[] setTScoresOf(SignalMatrix matrix, short[] tScores) {
        matrix.tScores = tScores;
        return tScores;
    }

    /**
     * Returns its argument unchanged, so each catch in this class rethrows the same exception.
     */
    private static RuntimeException pass(RuntimeException e) {
        return e;
    }

    /**
     * Flips bits only for one-char input.
     */
    private static char[] xorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 106);
        }

        return chars;
    }

    /**
     * XORs each char with seed XORed with a key that cycles every seven positions, then interns
     * the result.
     */
    private static String buildLabel(int seed, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 7) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 2;
                    break;
                case 4:
                    key = 89;
                    break;
                case 5:
                    key = 79;
                    break;
                default:
                    key = 106;
            }

            chars[i] = (char)(chars[i] ^ (seed ^ key));
        }

        return (new String(chars)).intern();
    }

    private static final String[] labels;

    static {
        // Slots start as empty strings and each part found fills the next one; the first part is
        // four chars from index 0, and after each part the char that follows gives the next part's
        // length, with that part starting one position later.
        String[] decoded = new String[2];
        int count = 0;
        String source = "";
        int length = source.length();
        short partLength = 4;
        int pos = -1;

        java.util.Arrays.fill(decoded, "");
        while(length > 0) {
            ++pos;
            String part = buildLabel(125, xorChars(source.substring(pos, pos + partLength)));
            decoded[count++] = part;
            pos += partLength;
            if (pos >= length) {
                break;
            }

            partLength = (short)source.charAt(pos);
        }

        labels = decoded;
    }
}
