package seq;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * The file dialogs: one file (see {@link FileChooserDialog}), one file with a
 * proposed name, several files, or a folder. The type names the kind of file
 * asked for (0 for any), whose filters are offered. Each gives null when the user
 * cancels.
 */
public class FileDialog2 extends FileChooserDialog {

    /** Asks for one file in the given folder, proposing the given name. */
    public static File chooseFile(Component parent, String title, int type, String dir, String name) {
        FileChooser chooser = create(title, dir);
        addFilters(chooser, type);
        if (name != null && name.length() > 0) {
            chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), name));
        }
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return chooser.getSelectedFile();
    }

    /** Asks for one or more files, starting in the given folder. */
    public static File[] chooseFiles(Component parent, String title, int type, String dir) {
        FileChooser chooser = create(title, dir);
        addFilters(chooser, type);
        chooser.setMultiSelectionEnabled(true);
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File[] files = chooser.getSelectedFiles();
        // one file chosen alone may be kept as the selected file only
        return files.length == 0 && chooser.getSelectedFile() != null ? new File[] { chooser.getSelectedFile() } : files;
    }

    public static File[] chooseFilesAlt(Component parent, String title, int type, String dir) {
        return chooseFiles(parent, title, type, dir);
    }

    /** Asks for a folder, starting at the given path; gives its path. */
    public static String chooseDirectory(Component parent, String path, String title) {
        FileChooser chooser = create(title, path);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (path != null && new File(path).isDirectory()) {
            chooser.setSelectedFile(new File(path));
        }
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return chooser.getSelectedFile().getPath();
    }

    private static FileChooser create(String title, String dir) {
        FileChooser chooser = new FileChooser();
        chooser.setDialogTitle(title);
        if (dir != null && dir.length() > 0) {
            chooser.setCurrentDirectory(new File(dir));
        }
        return chooser;
    }
}
