/*
 * A Ticket whose value is fixed when it is built. It always reports itself full, returns the
 * stored value from both depth() and size(), reports getDepth 0 and getSize 1, and scales every
 * index by 1.0. reset does nothing, and apply always throws, so this ticket can answer queries but
 * never process nodes.
 */
package seq;

public class FixedOutcome extends Ticket {
    private static final String MESSAGE;

    static {
        final String decoded = decodeString(39, toPaddedChars(""));
        MESSAGE = decoded;
    }

    private FixedOutcome(final int value) {
        this.setValue(value);
    }

    @Override
    boolean isFull() {
        return true;
    }

    @Override
    public int depth() {
        return this.value();
    }

    @Override
    public int size() {
        return this.value();
    }

    /**
     * Left empty because nothing changes after construction, so there is no state to reset.
     */
    @Override
    public void reset() {
    }

    @Override
    public int getDepth() {
        return 0;
    }

    @Override
    public int getSize() {
        return 1;
    }

    @Override
    float scaleFor(final int index) {
        return 1.0f;
    }

    /**
     * Throws an unchecked RuntimeException with the static MESSAGE on every call, whatever the
     * nodes and positions; callers must not route a fixed outcome into apply.
     */
    @Override
    void apply(final Node3 query3, final Node3 subject, final int position, final int position2) {
        throw new RuntimeException(FixedOutcome.MESSAGE);
    }

    /**
     * Package constructor taking an access token; it only forwards value to the private
     * constructor, which stores it through setValue.
     */
    FixedOutcome(final int value, final FixedOutcomeAccess access) {
        this(value);
    }

    /**
     * A one-character string has its character XORed with a fixed char; other lengths pass through
     * unchanged.
     */
    private static char[] toPaddedChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= '6';
        }
        return chars;
    }

    /**
     * XORs every char in place with x ^ mask, the mask cycling through seven entries by index mod
     * 7, then interns the result.
     */
    private static String decodeString(final int x, final char[] A) {
        final int n = A.length;
        for (int i = 0; i < n; ++i) {
            final int mask;
            switch (i % 7) {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 23;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 38;
                    break;
                case 4:
                    mask = 76;
                    break;
                case 5:
                    mask = 125;
                    break;
                default:
                    mask = 54;
                    break;
            }
            A[i] = (char) (A[i] ^ (x ^ mask));
        }
        return new String(A).intern();
    }
}
