package seq;

public class Preferences2 extends ThemeSettings {
}
