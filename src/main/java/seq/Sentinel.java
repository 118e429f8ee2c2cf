package seq;

/** Flow guard of the list helpers: null in the running program. */
class Sentinel {
    private static int[] support;

    static int[] support() {
        return support;
    }
}
