package seq;

// Opaque guards of the print settings and font style code: constant in the running program.
class Flags {
    static boolean isEnabled() {
        return true;
    }

    static boolean isActive() {
        return false;
    }

    static boolean isSet() {
        return true;
    }
}
