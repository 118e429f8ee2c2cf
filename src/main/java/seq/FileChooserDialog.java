package seq;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Asks the user for one file.
 */
public class FileChooserDialog {

    /**
     * Shows a file chooser with the given title and selection mode (see
     * {@link JFileChooser#setFileSelectionMode(int)}), starting at the given path.
     *
     * @return the chosen file, or null when the user cancels
     */
    public static File chooseSingleFile(Component parent, String title, int mode, String path) {
        FileChooser chooser = new FileChooser();
        chooser.setDialogTitle(title);
        chooser.setFileSelectionMode(mode);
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
}
