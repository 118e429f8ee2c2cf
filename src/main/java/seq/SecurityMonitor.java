package seq;

/** Tells whether the program runs under a checked licence. */
public class SecurityMonitor {
    public static boolean isValid() {
        return Environment.isValid();
    }

    public static boolean isVerified() {
        return Environment.isActivated();
    }
}
