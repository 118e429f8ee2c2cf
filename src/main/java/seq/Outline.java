/*
 * Collects (x, y) breakpoints in two parallel lists made by PrimitiveList.ofShort(20);
 * CurveRenderer adds points in order and reads them back by index, and size counts the x list.
 */
package seq;

class Outline {
    private PrimitiveList xs;
    private PrimitiveList ys;
    final CurveRenderer renderer;

    Outline(CurveRenderer f) {
        this.renderer = f;
        xs = PrimitiveList.ofShort(20);
        ys = PrimitiveList.ofShort(20);
    }

    void add(int x, int y) {
        xs.add(x);
        ys.add(y);
    }

    int getX(int i) {
        return xs.get(i);
    }

    int getY(int i) {
        return ys.get(i);
    }

    int size() {
        return xs.size();
    }
}
