/*
 * Base unchecked exception for the package's debug-aware exception family, carrying one class-wide
 * static flag that starts false and is read or changed only through the static accessors; every
 * constructor forwards its message and cause straight to RuntimeException.
 */
package keyserver;

public class DebugAwareException extends RuntimeException {
    private static boolean enabled;

    static {
        if (DebugAwareException.isEnabled()) {
            DebugAwareException.setEnabled(true);
        }
    }

    public DebugAwareException() {}
    public DebugAwareException(String msg) { super(msg); }
    public DebugAwareException(String msg, Throwable cause) { super(msg, cause); }
    public DebugAwareException(Throwable cause) { super(cause); }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }
    public static boolean isEnabled() {
        return enabled;
    }
    public static boolean isNotEnabled() {
        return !isEnabled();
    }

    private static DebugAwareException passThrough(DebugAwareException _e) {
        return _e;
    }
}
