package seq;

public class SettingsRegistry {
}
