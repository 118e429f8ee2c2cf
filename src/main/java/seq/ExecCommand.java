/*
 * A file-list CommandSpec that turns its chosen files into program arguments, putting a label
 * before each absolute path. When useAlt is set it can switch to a second label on odd positions.
 * The excluded and quoted flags are plain state read by callers, and isActive combines excluded
 * with useAlt. The form-facing setters route files to the current or stored value and attach
 * listeners through Setting.
 */
package seq;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class ExecCommand extends CommandSpec {
    private String altLabel;
    private boolean excluded = false;
    private boolean useAlt = false;
    private boolean quoted = false;
    private String defaultPath;

    public ExecCommand(String name, String description, String label, String altLabel) {
        // The cast selects the file-list constructor with no initial files.
        super(name, description, (List) null, label);
        this.altLabel = altLabel;
    }

    public String toString() {
        return getName() + ("\n") + (" ") + getDescription() + ("\n") + TEXT[0]
                    + excluded + TEXT[1]
                    + useAlt + TEXT[2]
                    + quoted;
    }

    public boolean isActive() {
        // Active only when the alternate label is in use and the command is not excluded.
        return isUseAlt() && !excluded;
    }

    public void setExcluded(boolean b) {
        excluded = b;
    }

    public boolean isUseAlt() {
        return useAlt;
    }

    public void setUseAlt(boolean b) {
        useAlt = b;
    }

    public boolean isQuoted() {
        return quoted;
    }

    public void setQuoted(boolean b) {
        quoted = b;
    }

    public void setFiles(List<File> files) {
        // Changes the current files, which buildArgs and hasFiles read. setDefaultFiles changes
        // the stored value instead.
        setExtra(files);
    }

    /** The files that the form's "default" button puts back. */
    public void setDefaultFiles(List<File> files) {
        setValue(files);
    }

    /** The folder that the file chooser opens first. */
    public void setDefaultPath(String path) {
        defaultPath = path;
    }

    public String getDefaultPath() {
        return defaultPath;
    }

    /** Runs once the form has stored the chosen files. */
    public void setLoadAction(Runnable action) {
        setObjectListener(value -> action.run());
    }

    /** Receives the state of the setting's lock box when the form stores it. */
    public void setStoreAction(java.util.function.Consumer<Boolean> action) {
        setBoolListener(action);
    }

    public boolean hasFiles() {
        List<File> files = getFiles();
        // An empty list counts as having no files, the same as null.
        return files != null && files.size() > 0;
    }

    public Collection<String> buildArgs() {
        int flag = Setting.getGuard();
        Collection<File> files = getFiles();
        File[] filesArray = files.toArray(new File[files.size()]);
        String parm;
        Vector<String> args = new Vector<>();
        for (int i = 0; i < filesArray.length; i++) {
            parm = labelFor(i);
            // Null or blank labels are skipped so only the path is added. With a nonzero guard the
            // loop stops after the first file.
            if (parm != null && parm.trim().length() > 0)
                args.add(parm);
            args.add(filesArray[i].getAbsolutePath());
            if (flag != 0)
                break;
        }
        return args;
    }

    private String labelFor(int index) {
        String mainLabel = getLabel();
        // Even positions, and a missing main label, use the main label as is. Example: files a, b,
        // c with label -i, alternate -j and useAlt set give -i a -j b -i c.
        if (mainLabel == null || index % 2 == 0)
            return mainLabel;
        if (useAlt && altLabel != null)
            return altLabel;
        else
            return mainLabel;
    }

    private static final String[] TEXT;

    // decodes the string table
    static {
        String[] f = new String[3];
        int h = 0;
        String s = "";
        int l = s.length();
        int i = 18, q = -1;
        java.util.Arrays.fill(f, "");
        while (l > 0) {
            q++;
            String a = s.substring(q, q + i);
            f[h++] = unscramble(103, toCharArrayXorAlt(a));
            if ((q += i) < l)
                i = s.charAt(q);
            else
                break;
        }
        TEXT = f;
    }

    private static char[] toCharArrayXorAlt(String s) {
        char[] x = s.toCharArray();
        if (x.length == 1) {
            x[0] = (char) (x[0] ^ 0x27);
        }
        return x;
    }

    private static String unscramble(int m, char[] x) {
        for (int i = 0, l = x.length; i < l; i++) {
            x[i] = (char) (x[i] ^ (m ^ (i % 7 == 0 ? 23 : i % 7 == 1 ? 72 : i % 7 == 2 ? 46 : i % 7 == 3 ? 95 : i % 7 == 4 ? 89 : i % 7 == 5 ? 126 : 39)));
        }
        return new String(x).intern();
    }
}
