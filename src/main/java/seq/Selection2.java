/*
 * Holds an int value plus an extra int, where a value of zero means unset. isSet tests that
 * sentinel, and toString uses it: it returns an empty string while unset, otherwise the value, the
 * fixed SEPARATOR and extra.
 */
package seq;

public class Selection2 {
    private int value;
    private int extra;
    private static final String SEPARATOR;

    static {
        final String decoded = decodeString(8, toPaddedChars(""));
        SEPARATOR = decoded;
    }

    /**
     * Zero doubles as the unset marker, so a value explicitly set to 0 also reads as unset.
     */
    public boolean isSet() {
        return this.value != 0;
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(final int value) {
        this.value = value;
    }

    public void setExtra(final int extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        // With value 0 the extra field is ignored: value 0 and extra 7 still yield an empty
        // string.
        if (!this.isSet()) {
            return "";
        }
        // Example: value 3 and extra 4 give "3", then SEPARATOR, then "4".
        return new StringBuilder().append("").append(this.value).append(Selection2.SEPARATOR).append(this.extra).toString();
    }

    /**
     * Applies an extra XOR only when the input has exactly one char; other lengths are returned
     * unchanged.
     */
    private static char[] toPaddedChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 'a';
        }
        return chars;
    }

    /**
     * Rewrites the given array in place, XORing index i with x ^ mask[i mod 7], so index 9 reuses
     * the index-2 mask; the string is interned before returning.
     */
    private static String decodeString(final int x, final char[] A) {
        final int n = A.length;
        for (int i = 0; i < n; ++i) {
            final int mask;
            switch (i % 7) {
                case 0:
                    mask = 125;
                    break;
                case 1:
                    mask = 66;
                    break;
                case 2:
                    mask = 89;
                    break;
                case 3:
                    mask = 42;
                    break;
                case 4:
                    mask = 100;
                    break;
                case 5:
                    mask = 78;
                    break;
                default:
                    mask = 97;
                    break;
            }
            A[i] = (char) (A[i] ^ (x ^ mask));
        }
        return new String(A).intern();
    }
}
