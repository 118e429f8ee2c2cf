package seq;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.zip.CRC32;

import javax.swing.ImageIcon;

/**
 * Loads the icons of the program and holds its helpers for folders, paths and files.
 */
public class IconLoader {

    /** What a folder path ends with. */
    public static final String fileSuffix = File.separator;

    /** Where the details of a tool's output end. */
    public static final String markerText = "\n";

    /** Separates the columns of a written table. */
    public static final String separator = "\t";

    private static final int PLACEHOLDER_SIZE = 16;

    // ------------------------------------------------------------------
    // Icons

    /**
     * Loads an icon from the class path, or gives null when there is none of that name.
     */
    public static ImageIcon load(String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        URL url = IconLoader.class.getResource(name);
        return url == null ? null : new ImageIcon(url);
    }

    public static ImageIcon loadIcon(String name) {
        return load(name);
    }

    public static ImageIcon getIcon(String name) {
        return load(name);
    }

    /** An empty icon of the size of the toolbar icons. */
    public static ImageIcon getPlaceholderIcon() {
        return new ImageIcon(new BufferedImage(PLACEHOLDER_SIZE, PLACEHOLDER_SIZE, BufferedImage.TYPE_INT_ARGB));
    }

    // ------------------------------------------------------------------
    // Folders

    public static String getSystemName() {
        return System.getProperty("os.name");
    }

    /** The user's home folder. */
    public static String home() {
        return System.getProperty("user.home");
    }

    public static String getHomeDir() {
        return home();
    }

    /** The folder that the program was started in. */
    public static String getWorkDir() {
        return System.getProperty("user.dir");
    }

    /** The folder of the program's own files. */
    public static String getBaseDir() {
        return ThemeSettings.getBaseDirectory();
    }

    public static String getBasePath() {
        return withSeparator(getBaseDir());
    }

    /** The program's folder, made when it is missing. */
    public static String ensureBaseDir() {
        File dir = new File(getBaseDir());
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    public static String getAltBaseDir() {
        return getWorkDir();
    }

    public static String getFallbackDir() {
        return System.getProperty("java.io.tmpdir");
    }

    public static File getDefaultDir() {
        return new File(ThemeSettings.getDefaultDirectory());
    }

    /** A new empty file for a document that has not been saved yet. */
    public static File getDefaultFile() throws IOException {
        return File.createTempFile("document", null);
    }

    /** Whether a folder can be written to. */
    public static boolean isUsable(String dir) {
        File file = new File(dir);
        return file.isDirectory() && file.canWrite();
    }

    // ------------------------------------------------------------------
    // Paths

    public static String withSeparator(String path) {
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    public static String toDirectoryPath(String path) {
        return withSeparator(path);
    }

    public static String toFolderPath(String path) {
        return withSeparator(path);
    }

    /** The start of the path of a file in a folder. */
    public static String prefixFor(String dir) {
        return withSeparator(dir);
    }

    public static String normalizePath(String path) {
        return new File(path).toPath().toAbsolutePath().normalize().toString();
    }

    public static File resolveFile(String path) {
        return new File(normalizePath(path));
    }

    /** The absolute path of a file; a folder's path ends with a separator. */
    public static String resolvePath(String path) {
        File file = resolveFile(path);
        return file.isDirectory() ? withSeparator(file.getPath()) : file.getPath();
    }

    /** The canonical path of a file, or null when it cannot be found. */
    public static String canonicalPath(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return null;
        }
    }

    /** Whether two paths name the same file. */
    public static boolean matches(String path, String other) {
        return resolveFile(path).equals(resolveFile(other));
    }

    /** Whether all the files lie within a folder. */
    public static boolean allUnder(List<File> files, File dir) {
        String root = canonicalPath(dir);
        if (root == null) {
            return false;
        }
        root = withSeparator(root);
        for (File file : files) {
            String path = canonicalPath(file);
            if (path == null || !path.startsWith(root)) {
                return false;
            }
        }
        return true;
    }

    /** A file of the folder named after the tag that does not exist yet. */
    public static File uniqueFile(String tag, File anchor, File base) {
        File dir = base != null ? base : anchor.getAbsoluteFile().getParentFile();
        File file = new File(dir, tag);
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, tag + "_" + i);
        }
        return file;
    }

    // ------------------------------------------------------------------
    // Files

    /**
     * Checks that a file can be written: it, or the nearest folder that holds it
     * when it does not exist yet.
     *
     * @throws IOException when it cannot
     */
    public static void checkWritable(File file) throws IOException {
        File target = file.getAbsoluteFile();
        boolean missing = !target.exists();
        while (!target.exists() && target.getParentFile() != null) {
            target = target.getParentFile();
        }
        if (!target.canWrite() || (missing && !target.isDirectory())) {
            throw new IOException(file.getPath());
        }
    }

    /**
     * Deletes a file.
     *
     * @throws IOException when it is there and cannot be deleted
     */
    public static void deleteFile(File file) throws IOException {
        if (file.exists() && !file.delete()) {
            throw new IOException(file.getPath());
        }
    }

    public static void delete(File file) throws IOException {
        deleteFile(file);
    }

    public static void removeFile(File file) throws IOException {
        deleteFile(file);
    }

    public static void copyFile(File source, File target) throws IOException {
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public static long readLastModified(File file) throws IOException {
        if (!file.exists()) {
            throw new IOException(file.getPath());
        }
        return file.lastModified();
    }

    /** Gives a file the hidden attribute (Windows). */
    public static void markHidden(File file) throws IOException {
        Files.setAttribute(file.toPath(), "dos:hidden", Boolean.TRUE);
    }

    /** Checks that a name can name a file of its own: not empty and with no folder separator in it. */
    public static void checkName(String name, int code) throws IOException {
        if (name == null || name.trim().length() == 0 || name.indexOf('/') >= 0 || name.indexOf(File.separatorChar) >= 0) {
            throw new IOException(code + ": " + name);
        }
    }

    /** The CRC-32 checksum of a file's content. */
    public static long computeChecksum(File file) throws IOException {
        CRC32 crc = new CRC32();
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            for (int n; (n = in.read(buffer)) > 0;) {
                crc.update(buffer, 0, n);
            }
        }
        return crc.getValue();
    }

    public static long totalSize(List<File> files) {
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        return size;
    }

    /** A size in bytes, KB, MB or GB. */
    public static String formatBytes(long bytes) {
        String[] units = { "bytes", "KB", "MB", "GB", "TB" };
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? bytes + " " + units[0] : LayoutHelper.formatDecimal(size, 1, true) + " " + units[unit];
    }

    /** Reads a stored number: its bytes, most significant first. */
    public static int decode(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }
}
