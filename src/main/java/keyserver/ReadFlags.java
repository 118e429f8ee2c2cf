package keyserver;

/**
 * Read guard: no marker is set, so reads run to the length asked for.
 */
final class ReadFlags {
    private ReadFlags() {
    }

    static int[] marker() {
        return null;
    }
}
