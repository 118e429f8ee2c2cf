package seq;

/**
 * Flow guards that the views and fetchers read: constant in the running
 * program ({@link #isSet()} holds, {@link #isEnabled()} does not until set).
 */
public class Flag {

    private static boolean enabled;

    public static boolean isSet() {
        return true;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
