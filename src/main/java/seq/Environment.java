package seq;

import java.awt.GraphicsEnvironment;
import java.util.Timer;
import keyserver.LicenseKey;

/**
 * The licence state of the running program: the checked key in use, the
 * levels it opens, the demo mode and the registration of this instance.
 * Without a checked key nothing above level 0 is open.
 */
public class Environment {
    /** the level mapLevel gives to an action that the licence does not open */
    public static final int expectedLevel = -1;
    /** the key in use, or null */
    static KeyStatsAdapter current;
    /** the latest time seen, reset when the key changes */
    static final ClockChecker tracker = new ClockChecker();
    private static int[] flags = new int[0];
    private static boolean demo;
    private static boolean failed;
    private static boolean registered;
    private static DaemonLauncher refresher;
    private static Timer expiryTimer;

    /** the text of the dialogs under the key */
    public static String getString(String key) {
        return StringTable.lookup(key);
    }

    public static String localize(String key) {
        return StringTable.lookup(key);
    }

    public static int[] getFlags() {
        return flags;
    }

    public static int[] getFlagTable() {
        return flags;
    }

    public static int[] getTable() {
        return flags;
    }

    public static int[] getSlots() {
        return flags;
    }

    public static int[] getControlFlags() {
        return flags;
    }

    public static void setFlags(int[] values) {
        flags = values;
    }

    public static boolean isHeadless() {
        return GraphicsEnvironment.isHeadless();
    }

    public static boolean isInteractive() {
        return !isHeadless();
    }

    public static boolean isHelpEnabled() {
        return isInteractive();
    }

    /** run before the program exits from a dialog: gives up this instance's registration */
    public static Callback getCallback() {
        return Environment::unregister;
    }

    private static LicenseKey key() {
        return current == null ? null : current.getSource();
    }

    public static boolean isValid() {
        return new SessionChecker(key()).isValid();
    }

    public static boolean isActivated() {
        return isValid();
    }

    public static boolean isExpired() {
        return key() != null && !isValid();
    }

    public static boolean isGraceOver() {
        return isExpired();
    }

    public static boolean isBlocked() {
        return !isValid();
    }

    public static boolean isAnonymous() {
        return key() == null;
    }

    public static boolean isDemo() {
        return demo;
    }

    public static boolean isTrial() {
        return key() == null && !demo;
    }

    public static boolean isSuppressed() {
        return isHeadless();
    }

    public static void setDemoMode(boolean on) throws AppException {
        demo = on;
    }

    /** every level with a checked key, none above 0 without */
    public static int getAccessLevel() {
        return isValid() ? Integer.MAX_VALUE : 0;
    }

    public static boolean isUnrestricted() {
        return getAccessLevel() == Integer.MAX_VALUE;
    }

    public static int mapLevel(int level) {
        return level > getAccessLevel() ? expectedLevel : level;
    }

    public static String getAccountName() {
        return key() == null ? "" : key().getOwner();
    }

    public static String getAccountCode() {
        return key() == null ? "" : key().getReference();
    }

    /** the end of the key in use as yyyy-mm-dd, or "" */
    public static String getLicenseStatus() {
        return key() == null ? "" : String.format("%tF", key().getDeadline());
    }

    public static String describe() {
        return getAccountName() + " " + getLicenseStatus();
    }

    /** takes a checked key; a key past its deadline is refused */
    public static void apply(LicenseKey key, boolean demoMode) throws AppException {
        if (!new SessionChecker(key).isValid()) throw new ValidationException2();
        current = new KeyStatsAdapter(key);
        demo = demoMode;
        if (refresher == null) refresher = new DaemonLauncher();
        if (expiryTimer != null) expiryTimer.cancel();
        expiryTimer = new Timer(true);
        expiryTimer.scheduleAtFixedRate(new ReschedulingCheckTask(key, expiryTimer), 0L, 6 * 60000L);
    }

    public static LicenseKey findFallback(LicenseKey refused) {
        LicenseKey previous = key();
        return previous == refused ? null : previous;
    }

    public static void applyFallback(LicenseKey refused, LicenseKey fallback) {
        current = fallback == null ? null : new KeyStatsAdapter(fallback);
        demo = fallback == null;
    }

    public static void reload() throws AppException {
        tracker.reset();
        refresh(true);
    }

    /** re-checks the key in use; a key that has run out is dropped */
    public static void refresh(boolean force) throws AppException {
        failed = false;
        if (key() != null && !isValid()) {
            failed = true;
            current = null;
            demo = true;
            throw new ResourceException();
        }
    }

    public static boolean hasFailed() {
        return failed;
    }

    public static void resetState() {
        failed = false;
    }

    public static void register() throws AppException {
        if (registered) throw new InitException();
        registered = true;
    }

    public static void unregister() {
        registered = false;
    }

    public static void executeTask() throws AppException {
        unregister();
    }

    public static void saveSession() {
        unregister();
        AppRuntime.shutdown(0);
    }
}
