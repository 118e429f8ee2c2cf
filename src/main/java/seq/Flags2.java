package seq;

// Opaque guards of the feature actions and the print settings panel: constant in the running program.
class Flags2 {
    static boolean isEnabled() {
        return true;
    }

    static boolean isActive() { // the start chooser runs only the choice made
        return false;
    }

    static boolean isDebug() {
        return true;
    }

    static boolean isNotDebug() {
        return false;
    }
}
