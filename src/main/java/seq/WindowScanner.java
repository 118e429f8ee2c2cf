/*
 * Base for sliding-window tests over SegmentSearcher.samples. advance sums the first window in
 * full and slides the later ones. It remembers the previous bounds so that subclasses know which
 * samples left.
 */
package seq;

abstract class WindowScanner {
    final SegmentSearcher owner;

    int lastStart;
    int lastEnd;
    int direction;

    WindowScanner(SegmentSearcher owner) {
        this.owner = owner;
        this.lastStart = -1;
        this.lastEnd = -1;
    }

    boolean advance(int start, int end)
    {
        boolean result;
        int currentGuard = Setting.getGuard();

        // A lastStart of -1, set by the constructor and by reset, marks a fresh scan.
        if (lastStart < 0) {
            result = recomputeWindow(start, end);

            if (currentGuard == 0){
                result = slideWindow(start, end);
            }

        } else {
            result = slideWindow(start, end);
        }

        lastStart = start;
        lastEnd = end;
        return result;
    }

    abstract boolean recomputeWindow(int start, int end);

    abstract boolean slideWindow(int start, int end);
}
