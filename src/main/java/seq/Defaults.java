package seq;

import java.io.File;

/**
 * A named set of defaults (listed in {@link NameList}), and the defaults that
 * hold when no session gives others: the folder to start in and the name of
 * an exported file.
 */
public class Defaults {

    private final String label;

    public Defaults(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /** The folder that the file choosers start in without a session. */
    public static String getDefaultDirectory() {
        return ThemeSettings.getHomeDirectory();
    }

    /** The file name for a document of an export: its base name, without folder separators. */
    public static String defaultFileName(String baseName, int mode) {
        return baseName.replace(File.separatorChar, '_').replace('/', '_');
    }
}
