/*
 * Holds one NucleotideCounter per sequence position, indexed from zero, for the owning
 * SequenceTableModel. recordLetter feeds letters in; the private queries (coverage, miss ratio,
 * gap check, formatted counts) read them and are reached from outside through static ...At
 * wrappers. formatPattern also reads the owner's symbol at i + 1 and its dot-mode and enabled
 * settings.
 */
package seq;

import java.util.Vector;

class LetterPositionList extends Vector {
    final SequenceTableModel owner;
    private static final String alphabet;

    /**
     * Pre-sizes capacity to i and fills it with i empty counters.
     */
    private LetterPositionList(SequenceTableModel sequenceTableModel, int i) {
        super(i);
        int[] flags = CheckState.getFlags();
        this.owner = sequenceTableModel;
        int i2 = 0;
        while (true) {
            if (i2 < i) {
                add(new NucleotideCounter());
                i2++;
                if (flags == null) {
                    continue;
                }
            }
            return;
        }
    }

    /**
     * Adds c to the counter at i if one exists; otherwise appends a new counter at the end, which
     * is index i only when i equals size().
     */
    public void recordLetter(int i, char c) {

        int[] flags = CheckState.getFlags();
        if (i < size()) {
            NucleotideCounter nucleotideCounter = (NucleotideCounter) elementAt(i);
            if (flags == null) {
                nucleotideCounter.addSymbol(c);
                return;
            }
        }
        NucleotideCounter nucleotideCounter2 = new NucleotideCounter();
        add(nucleotideCounter2);
        nucleotideCounter2.addSymbol(c);
    }

    /**
     * Builds count text for position i: unless dot mode is on, the owner's symbol at i + 1 comes
     * first (printed even at zero when owner.enabled), then each of the first lastIndex alphabet
     * letters that differs from that symbol.
     */
    private String formatPattern(int i) {

        int[] flags = CheckState.getFlags();
        StringBuffer stringBuffer = new StringBuffer();
        boolean z = this.owner.enabled;
        if (!this.owner.isDotMode()) {
            appendCount(i, Character.toUpperCase(this.owner.getSymbol(i + 1)), stringBuffer, z);
        }
        for (int i2 = 0; i2 < NucleotideCounter.lastIndex; i2++) {
            if (flags != null) {
                return alphabet;
            }
            char symbol = alphabet.charAt(i2);
            if (!this.owner.isSameCharAt(symbol, i + 1)) {
                appendCount(i, symbol, stringBuffer, false);
            }
        }
        return new String(stringBuffer);
    }

    private void appendCount(int i, char c, StringBuffer stringBuffer, boolean z) {
        // Example: a count of 5 for 'G' appends "5G"; a zero count is skipped unless z is true.
        int count = ((NucleotideCounter) elementAt(i)).getCount(c);
        if (count > 0 || z) {
            if (stringBuffer.length() > 0) {
                stringBuffer.append("");
            }
            stringBuffer.append(count);
            stringBuffer.append(c);
        }
    }

    private boolean isCovered(int i, char c) {
        char upperCase = Character.toUpperCase(c);
        NucleotideCounter nucleotideCounter = (NucleotideCounter) elementAt(i);
        // Example: total 10 with 7 of c and 3 'N' gives true; one other letter makes 9 != 10,
        // false.
        return nucleotideCounter.getCount(upperCase) + nucleotideCounter.getCount('N') == nucleotideCounter.getTotalCount();
    }

    private float missRatio(int i, char c) {
        char upperCase = Character.toUpperCase(c);
        NucleotideCounter nucleotideCounter = (NucleotideCounter) elementAt(i);
        int totalCount = nucleotideCounter.getTotalCount();
        // Letters not equal to c; total 8 with 6 of c gives 2 / 8 = 0.25.
        int count = totalCount - nucleotideCounter.getCount(upperCase);
        // An empty position returns 0 instead of computing 0 / 0, which as float would be NaN.
        if (totalCount == 0) {
            return 0.0f;
        }
        return (float) count / totalCount;
    }

    private boolean isUnusedSymbol(int i, char c) {
        // A gap c is never reported unused; any other c is unused exactly when the position
        // recorded no gaps.
        if (DnaUtils.isGap(c)) {
            return false;
        }
        return ((NucleotideCounter) elementAt(i)).getGapCount() == 0;
    }

    public boolean hasCounts(int i) {
        NucleotideCounter nucleotideCounter = (NucleotideCounter) elementAt(i);
        return nucleotideCounter.getGapCount() > 0 || nucleotideCounter.getStopCount() > 0;
    }

    static boolean isCoveredAt(LetterPositionList letterPositionList, int i, char c) {
        return letterPositionList.isCovered(i, c);
    }

    static boolean isUnusedAt(LetterPositionList letterPositionList, int i, char c) {
        return letterPositionList.isUnusedSymbol(i, c);
    }

    static float missRatioAt(LetterPositionList letterPositionList, int i, char c) {
        return letterPositionList.missRatio(i, c);
    }

    LetterPositionList(SequenceTableModel sequenceTableModel, int i, SyntheticTagB2 syntheticTagB2) {
        this(sequenceTableModel, i);
    }

    static String formatPatternAt(LetterPositionList letterPositionList, int i) {
        return letterPositionList.formatPattern(i);
    }

    // Decodes an obfuscated string constant.
    private static String decrypt(int i, char[] cArr) {
        char c;
        char c2;
        int length = cArr.length;
        char[] cArr2 = cArr;
        int i2 = i;
        int i3 = 0;
        while (true) {
            if (length <= i3) {
                return new String(cArr2).intern();
            }
            char c3 = cArr2[i3];
            switch (i3 % 7) {
                case 0:
                    c = 'D';
                    c2 = c3;
                    break;
                case 1:
                    c = 'U';
                    c2 = c3;
                    break;
                case 2:
                    c = 'Y';
                    c2 = c3;
                    break;
                case 3:
                    c = '\b';
                    c2 = c3;
                    break;
                case 4:
                    c = 'X';
                    c2 = c3;
                    break;
                case 5:
                    c = '~';
                    c2 = c3;
                    break;
                default:
                    c = 'X';
                    c2 = c3;
                    break;
            }
            cArr2[i3] = (char) (c2 ^ (i2 ^ c));
            i3++;
        }
    }

    private static char[] stringToChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 'X');
        }
        return chars;
    }

    static {
        // Decoded once at class load; formatPattern reads its first lastIndex chars, so it needs
        // at least that many.
        alphabet = decrypt(34, stringToChars(""));
    }
}
