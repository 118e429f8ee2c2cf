package seq;

import java.awt.Frame;

// A settings dialog whose heading and item name are its page's title and name.
public abstract class AF extends SettingsDialog {
    // What the dialog's hints end with.
    protected String hintSuffix = "";

    public AF(Frame frame, String name) {
        super(frame, name);
    }

    public abstract String getPageTitle();

    abstract String getPageName();

    @Override
    public String getHeading() {
        return getPageTitle();
    }

    @Override
    String getItemName() {
        return getPageName();
    }
}
