package seq;

/** Base of the preference pages that read the shared settings store. */
public abstract class SettingsPage extends BasePanel {
}
