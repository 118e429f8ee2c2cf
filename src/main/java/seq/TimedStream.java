package seq;

/** Flow guard of the trace parser: null in the running program. */
class TimedStream {
    private static int[] active;

    static int[] isActive() {
        return active;
    }
}
