package seq;

/**
 * What the site report shows, from the settings: its depth (the display level of the chosen
 * display options), which enzymes by their number of cuts, and which sections and forms.
 * The static guards are fixed in a running program.
 */
public class GlobalFlags {
    private final ThemeSettings settings;

    GlobalFlags(ThemeSettings settings) {
        this.settings = settings;
    }

    static boolean isDebug() {
        return false;
    }

    static boolean isRelease() {
        return true;
    }

    int getDepth() {
        DisplayOptions2 options = settings.getDisplayOptions();
        return options instanceof DisplayOptions ? ((DisplayOptions) options).getLevel() : settings.getInt("report.depth", 0);
    }

    /** Enzymes that cut once, twice, three times, four times or more. */
    boolean getIndent() {
        return settings.getBoolean("report.cutsOnce", true);
    }

    boolean getTrimSpaces() {
        return settings.getBoolean("report.cutsTwice", true);
    }

    boolean getSortOutput() {
        return settings.getBoolean("report.cutsThrice", true);
    }

    boolean getHideEmpty() {
        return settings.getBoolean("report.cutsMore", true);
    }

    /** Enzymes that do not cut. */
    boolean getQuiet() {
        return settings.getBoolean("report.nonCutters", true);
    }

    boolean getWrapLines() {
        return settings.getBoolean("report.cutters", true);
    }

    boolean getUseCache() {
        return settings.getBoolean("report.summary", true);
    }

    /** Fragment lengths measured without joining the ends (a linear sequence). */
    boolean getAutoScroll() {
        return settings.getBoolean("report.linear", true);
    }

    /** Cut positions listed rather than fragment lengths. */
    boolean getColorize() {
        return settings.getBoolean("report.positions", true);
    }
}
