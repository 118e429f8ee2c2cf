/*
 * Describes an inclusive range as two IntQuad bounds and tests a serial by parsing it and checking
 * each of its four components separately.
 */
package keyserver;

public class RangePair {

    private IntQuad lower,
                    upper;

    /**
     * Leaves both bounds null; calling matches or toStringArray on such an object throws
     * NullPointerException.
     */
    public RangePair() {
    }

    public RangePair(IntQuad lower, IntQuad upper) {
        this.lower = lower;
        this.upper = upper;
    }

    public RangePair(String[] serials) {
        lower = new IntQuad(serials[0]);
        upper = new IntQuad(serials[1]);
    }

    public IntQuad getUpper() {
        return upper;
    }

    public IntQuad getLower() {
        return lower;
    }

    public String[] toStringArray() {
        return new String[] { lower.serialize(), upper.serialize() };
    }

    /**
     * Each component must lie within its own bounds, which is not an ordering of whole serials.
     * With lower (1,0,0,0) and upper (1,5,9,4), the serial parsed as (1,3,0,5) fails because 5
     * exceeds 4 in the fourth part.
     */
    public boolean matches(String id) {
        IntQuad quad = new IntQuad(id);
        return (inRange(quad, 1) && inRange(quad, 2) && inRange(quad, 3) && inRange(quad, 4));
    }

    private boolean inRange(IntQuad quad, int position) {
        int lowerComp = lower.getComponent(position),
            upperComp = upper.getComponent(position),
            quadComp  = quad.getComponent(position);

        return (lowerComp <= quadComp && quadComp <= upperComp);
    }
}
