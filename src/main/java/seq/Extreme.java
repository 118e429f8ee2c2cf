/*
 * Holds a peak's index and value for a CurveRenderer, plus a shift that computeShift fills in
 * later; a PrivateAccessTag selects the package-visible constructor.
 */
package seq;

class Extreme {
    int index;
    int value;
    int shift;
    final CurveRenderer owner;

    private Extreme(CurveRenderer f, int indx, int val) {
        owner = f;
        this.index = indx;
        this.value = val;
    }

    Extreme(CurveRenderer f, int indx, int val, PrivateAccessTag g) {
        this(f, indx, val);
    }
}
