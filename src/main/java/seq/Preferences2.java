package seq;

import java.awt.Dimension;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The preferences of the workspace program: the {@link ThemeSettings} with the
 * host name, the page and filter options, the correction limits, the menu entries
 * shown, and the licence state that the program runs under.
 */
public class Preferences2 extends ThemeSettings {

    // ------------------------------------------------------------------
    // Licence

    /** The licence lets the program run: the key in use checks. */
    public boolean isValid() {
        return Environment.isValid();
    }

    /** A checked key, not a demo, is in use. */
    public boolean isRegistered() {
        return isValid() && !Environment.isDemo();
    }

    // ------------------------------------------------------------------
    // Named values

    public boolean a(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public String b(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    /** Whether a question is still asked (true until the user turns it off). */
    public boolean getBoolean(String key) {
        return getBoolean(key, true);
    }

    public void setBoolean(String key, boolean value) {
        put(key, String.valueOf(value));
    }

    public boolean getEntryEnabled(String prefix, boolean defaultValue) {
        return getBoolean("entry." + prefix, defaultValue);
    }

    public void setEntryEnabled(String prefix, boolean enabled) {
        setBoolean("entry." + prefix, enabled);
    }

    // ------------------------------------------------------------------
    // Host

    /** The name of this machine, or "" when it has none. */
    public String getDefaultHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return "";
        }
    }

    public String getHostName() {
        return getString("hostName", "");
    }

    public void setHostName(String name) {
        put("hostName", name);
    }

    public void setHostAddress(String address) {
        put("hostAddress", address);
    }

    public boolean isHostNameEnabled() {
        return getBoolean("hostNameEnabled", false);
    }

    public void setHostNameEnabled(boolean enabled) {
        setBoolean("hostNameEnabled", enabled);
    }

    public String getBaseUrl() {
        return getString("baseUrl", "");
    }

    // ------------------------------------------------------------------
    // Pages and views

    public boolean isDuplex() {
        return getBoolean("duplex", false);
    }

    public void setDuplex(boolean duplex) {
        setBoolean("duplex", duplex);
    }

    public boolean isShowHeader() {
        return getBoolean("showHeader", false);
    }

    public void setShowHeader(boolean show) {
        setBoolean("showHeader", show);
    }

    public boolean isShowFooter() {
        return getBoolean("showFooter", false);
    }

    public void setShowFooter(boolean show) {
        setBoolean("showFooter", show);
    }

    public boolean isPrintable() {
        return getBoolean("printable", false);
    }

    public boolean isItalic() {
        return isItalicText();
    }

    public boolean isUnderlined() {
        return isUnderlineText();
    }

    public Dimension getPreviewSize() {
        return new Dimension(getInt("previewWidth", 600), getInt("previewHeight", 800));
    }

    public boolean columnWidth2() {
        return getBoolean("columnWidth2", false);
    }

    /** The name of the current mode of the layout. */
    public String getMode() {
        return getString("modeName", "");
    }

    public void setMode(String mode) {
        put("modeName", mode);
    }

    public boolean isOptionOneSelected() {
        return getBoolean("optionOne", false);
    }

    public void setOptionOneSelected(boolean selected) {
        setBoolean("optionOne", selected);
    }

    public boolean isChoiceTwoEnabled() {
        return getBoolean("choiceTwo", true);
    }

    public void setChoiceTwoEnabled(boolean enabled) {
        setBoolean("choiceTwo", enabled);
    }

    public boolean isChoiceThreeEnabled() {
        return getBoolean("choiceThree", true);
    }

    public void setChoiceThreeEnabled(boolean enabled) {
        setBoolean("choiceThree", enabled);
    }

    // ------------------------------------------------------------------
    // Correction limits (base qualities)

    /** Bases of this quality or lower may be corrected. */
    public int getThreshold() {
        return getInt("threshold", 20);
    }

    /** How much better than the base the column's call must be. */
    public int getMinGap() {
        return getInt("minGap", 10);
    }

    /** The least share of gaps, in percent, for a gap column to be kept. */
    public int getMinPercent() {
        return getInt("minPercent", 50);
    }

    public int getMinScore() {
        return getInt("minScore", 10);
    }

    /** Bases below this quality become N. */
    public int getReplacementCode() {
        return getInt("replacementCode", 20);
    }

    public int getScalePercent() {
        return getInt("scalePercent", 100);
    }
}
