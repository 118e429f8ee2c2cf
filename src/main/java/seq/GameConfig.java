package seq;

/**
 * The settings that the page text form ({@link GameSettings}) is read from:
 * the caption chosen for the pages and the form built on the settings.
 */
public interface GameConfig {

    String getCaption();

    SettingsBase getTextSettings();
}
