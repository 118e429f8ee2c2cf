package seq;

import java.io.File;
import java.io.IOException;

// An external task on the selected items: it writes them to an archive in the task's work folder, runs a Java
// program on it in its own process and cleans up. The files (C, D, F) lie in the work folder B; subclasses give the
// program's arguments (F()) and name and write the archive (a(Archive)) that holds the items.
public class BaseTask2 extends Thread {
    protected String A = "";        // the task's name
    protected String b = "";        // its title
    protected String B;             // the work folder
    protected String C = "archive.fasta"; // the archive's file name
    protected String D = "output";  // the output's file name
    protected String E;             // the output's path
    protected String F = "";        // the source folder's name
    protected String J = "";        // the archive's entry name
    protected Item[] j = new Item[0];
    protected String k;             // the java command
    protected Preferences2 h;
    private int exitCode;

    public BaseTask2() {
        B();
    }

    // The folder under the user's home that external tasks work in.
    public static String getDirectoryPath() {
        return new File(ThemeSettings.getConfigDir(), "tasks").getAbsolutePath();
    }

    // Takes the selected items, the work folder, the java command and the settings.
    protected void B() {
        Selection3 selection = App.getDocumentSet();
        Object[] values = selection == null ? null : selection.getValues();
        if (values != null) {
            j = new Item[values.length];
            System.arraycopy(values, 0, j, 0, values.length);
        }
        B = getDirectoryPath();
        k = new File(new File(System.getProperty("java.home"), "bin"), "java").getPath();
        h = AppRuntime.getPreferences();
    }

    // Prepares the work folder.
    protected void z() {
        new File(B).mkdirs();
    }

    // Removes the archive that the run wrote.
    protected void u() {
        new File(B, C).delete();
    }

    // The command line of the program: the java command alone unless a subclass says more.
    protected String[] F() {
        return new String[] { k };
    }

    // Names the archive's file and writes the archive (t() has put the items into it).
    protected void a(Archive archive) throws Exception {
        archive.b(new File(B, C));
        archive.a(J);
    }

    // Checks one item before it goes into the archive.
    protected void a(Item item) throws TrackException, TrackLoadException {
    }

    // The longest name that the program takes.
    protected int y() {
        return 32;
    }

    // Writes the archive, runs the program and waits for it; gives its exit code.
    protected int t() throws Exception {
        String[] command = F(); // a subclass's F() also sets the paths that its archive is written to
        Archive archive = new Archive();
        for (Item item : j) {
            a(item);
            archive.add(item);
        }
        a(archive);
        Process process = new ProcessBuilder(command).directory(new File(B)).inheritIO().start();
        return exitCode = process.waitFor();
    }

    public int getExitCode() {
        return exitCode;
    }

    @Override
    public void run() {
        try {
            z();
            t();
        } catch (Throwable e) {
            AppRuntime.handleException(e);
        } finally {
            u();
        }
    }
}
