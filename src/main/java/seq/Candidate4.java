/*
 * Records one candidate as a start, a length and a token string for a DnaSegmenter owner.
 * isBetterThan ranks two candidates by length alone, and toString joins token, length, a fixed
 * suffix and start in that order.
 */
package seq;

class Candidate4 {
    int start;
    int length;
    String token;
    final DnaSegmenter owner;
    private static final String SUFFIX;

    static {
        final String decoded = decodeString(6, toPaddedChars(""));
        SUFFIX = decoded;
    }

    private Candidate4(final DnaSegmenter owner) {
        this.owner = owner;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(this.token).append(this.length).append(Candidate4.SUFFIX).append(this.start).toString();
    }

    /**
     * Strict comparison, so equal lengths never win: lengths 5 and 5 return false, 6 against 5
     * returns true.
     */
    boolean isBetterThan(final Candidate4 element) {
        return this.length > element.length;
    }

    Candidate4(final DnaSegmenter owner, final DnaSegmenterAccess access) {
        this(owner);
    }

    /**
     * Only a one-character string gets its character XORed with a fixed char; empty or longer
     * strings come back unchanged.
     */
    private static char[] toPaddedChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 'p';
        }
        return chars;
    }

    /**
     * XORs each char in place with x ^ mask, where the mask is picked by index mod 7, so masks
     * repeat every seven chars (index 8 uses the index-1 mask); the result is interned.
     */
    private static String decodeString(final int x, final char[] A) {
        final int n = A.length;
        for (int i = 0; i < n; ++i) {
            final int mask;
            switch (i % 7) {
                case 0:
                    mask = 7;
                    break;
                case 1:
                    mask = 98;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 124;
                    break;
                case 4:
                    mask = 16;
                    break;
                case 5:
                    mask = 9;
                    break;
                default:
                    mask = 112;
                    break;
            }
            A[i] = (char) (A[i] ^ (x ^ mask));
        }
        return new String(A).intern();
    }
}
