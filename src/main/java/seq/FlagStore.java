package seq;

// Opaque state that the print settings dialog reads and writes back unchanged.
class FlagStore {
    private static boolean state;

    static boolean getState() {
        return state;
    }

    static void setState(boolean value) {
        state = value;
    }
}
