package seq;

/**
 * A curve given by points in order of x, scaled so that its highest point is
 * 1, read between the points by straight lines; 0 outside them.
 */
class CurveTable {
    final SampleHistogram owner;
    private final PrimitiveList xs = PrimitiveList.ofInt(16);
    private float[] ys = new float[16];

    CurveTable(SampleHistogram owner, Object marker) {
        this.owner = owner;
    }

    void addPoint(int x, int y) {
        if (xs.size() == ys.length) {
            ys = java.util.Arrays.copyOf(ys, 2 * ys.length);
        }
        ys[xs.size()] = y;
        xs.add(x);
    }

    void normalize() {
        float max = 0;
        for (int i = 0; i < xs.size(); i++) {
            max = Math.max(max, ys[i]);
        }
        for (int i = 0; max > 0 && i < xs.size(); i++) {
            ys[i] /= max;
        }
    }

    float interpolate(int x) {
        for (int i = 0; i < xs.size(); i++) {
            if (x == xs.get(i)) {
                return ys[i];
            }
            if (x < xs.get(i)) {
                if (i == 0) {
                    return 0;
                }
                float t = (x - xs.get(i - 1)) / (float) (xs.get(i) - xs.get(i - 1));
                return ys[i - 1] + t * (ys[i] - ys[i - 1]);
            }
        }
        return 0;
    }
}
