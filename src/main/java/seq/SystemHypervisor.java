package seq;

// Opaque guard of the help action: isOverride() keeps the help flag as it is, and the state is handed back unchanged.
class SystemHypervisor {
    private static int state;

    static boolean isOverride() {
        return true;
    }

    static int getState() {
        return state;
    }

    static void setState(int value) {
        state = value;
    }
}
