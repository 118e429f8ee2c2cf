package seq;

/** A value shared by the selection options pages. */
final class SharedState {
    private static int value;

    private SharedState() {
    }

    static int getValue() {
        return value;
    }

    static void setValue(int v) {
        value = v;
    }
}
