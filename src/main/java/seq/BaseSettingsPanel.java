package seq;

/** Flow guard read by the settings pages' actions. */
final class BaseSettingsPanel {
    private BaseSettingsPanel() {
    }

    static boolean isNotDebug() {
        return false;
    }
}
