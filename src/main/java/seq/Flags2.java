package seq;

// Opaque guards of the feature actions and the print settings panel: constant in the running program.
class Flags2 {
    static boolean isEnabled() {
        return true;
    }

    static boolean isActive() {
        return true;
    }

    static boolean isDebug() {
        return true;
    }

    static boolean isNotDebug() {
        return false;
    }
}
