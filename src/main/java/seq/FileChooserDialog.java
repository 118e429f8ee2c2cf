package seq;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Asks the user for one file.
 */
public class FileChooserDialog {

    /**
     * Shows a file chooser with the given title, starting at the given path. The
     * type names the kind of file asked for (0 for any), whose filters are offered.
     *
     * @return the chosen file, or null when the user cancels
     */
    public static File chooseSingleFile(Component parent, String title, int type, String path) {
        FileChooser chooser = new FileChooser();
        chooser.setDialogTitle(title);
        addFilters(chooser, type);
        if (path != null && path.length() > 0) {
            File start = new File(path);
            if (start.isDirectory()) {
                chooser.setCurrentDirectory(start);
            } else {
                chooser.setSelectedFile(start);
            }
        }
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return chooser.getSelectedFile();
    }

    /** Offers the filters of the kind of file asked for. */
    static void addFilters(JFileChooser chooser, int type) {
        ExtensionFileFilter[] filters = ExtensionFileFilter.forType(type);
        for (int i = 0; filters != null && i < filters.length; i++) {
            chooser.addChoosableFileFilter(filters[i]);
        }
    }
}
