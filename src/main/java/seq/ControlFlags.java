package seq;

/** Flow guards read by the option widgets. */
final class ControlFlags {
    private static final int[] flags = new int[0];

    private ControlFlags() {
    }

    static int[] get() {
        return flags;
    }

    static boolean isDebug() {
        return true;
    }

    static boolean isTracing() {
        return false;
    }
}
