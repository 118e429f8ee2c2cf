package seq;

// The page-range dialog's step choice: keeps the first record and then every n-th one.
class EveryNthFilter implements Filter {
    private final int step;
    private int seen;

    EveryNthFilter(int step) {
        this.step = step;
    }

    public boolean accepts(SampleBuffer buffer) {
        return seen++ % step == 0;
    }

    public String getName() {
        return String.valueOf(step);
    }

    public int getWeight() {
        return 1;
    }
}
