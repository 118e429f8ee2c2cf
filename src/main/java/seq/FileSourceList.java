/*
 * Gathers files from directories that a subclass supplies and turns them into menu entries. The
 * constructor asks getSearchDirs for directories, and gatherFiles lists the matching files in each
 * one through a filter built from this list. loadEntry then converts each file; null results are
 * dropped, and a failure is logged without stopping the remaining files. setEnabledAll and
 * getEntries share the resulting entries vector, and getEntries hands out a sorted copy. Log
 * messages are built from a string table that is decoded once, when the class loads.
 */
package seq;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public abstract class FileSourceList {

    /**
     * Filled by the constructor and read by setEnabledAll and getEntries; getEntries returns
     * copies, but subclasses may insert into it directly.
     */
    protected Vector<MenuAction> entries;
    private static final String[] texts;

    // Decodes the packed string table in two passes with different keys.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0010';
        int offset = -1;
        java.util.Arrays.fill(decoded, "");
        block0:
        while (true) {
            int key = 34;
            offset++;
            // The first chunk's length is the initial chunkLength value; each later length is the
            // char that follows the previous chunk, and the offset++ above steps past that char
            // before the substring is taken.
            String chunk = packedLength > 0 ? packed.substring(offset, offset + chunkLength) : "";
            int stage = -1;
            while (true) {
                String value = decode(key, toCharBuffer(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        texts = decoded;
                        break block0;

                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue block0;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u001a';
                        offset = -1;
                        break;
                }
                key = 85;
                offset++;
                chunk = packedLength > 0 ? packed.substring(offset, offset + chunkLength) : "";
                stage = 0;
            }
        }
    }

    /**
     * Runs the subclass overrides of getSearchDirs, gatherFiles and loadEntry before any subclass
     * constructor body, so those overrides can rely only on static state.
     */
    protected FileSourceList() {
        entries = new Vector<>();
        List<File> fc = gatherFiles(getSearchDirs());
        // The null check is there for overrides of gatherFiles, because this class's own version
        // returns an empty vector instead of null.
        if (fc != null) {
            for (File file : fc) {
                try {
                    MenuAction l = loadEntry(file);
                    if (l != null) {
                        entries.add(l);
                    }
                } catch (Exception ex) {
                    AppRuntime.printError(ex, texts[2] + getSourceName() + texts[4], null);
                }
            }
        }
    }

    public void setEnabledAll(boolean isEnabled) {
        int shortcut = BaseMenuAction.getDefaultShortcut();
        if (entries != null) {
            int size = entries.size();
            int i = 0;
            do {
                if (i >= size) {
                    return;
                }
                entries.elementAt(i).setEnabled(isEnabled);
                i++;
            } while (shortcut == 0);
        }
    }

    /**
     * Returns a fresh array, so callers can reorder it without touching entries; Arrays.sort uses
     * the entries' natural ordering and throws ClassCastException if they are not mutually
     * Comparable.
     */
    public MenuAction[] getEntries() {
        if (entries == null) {
            return null;
        }
        MenuAction[] es = new MenuAction[entries.size()];
        entries.copyInto(es);
        Arrays.sort(es);
        return es;
    }

    /**
     * Appends the files of each directory in list order into one vector; a null list gives an
     * empty vector, and an unexpected failure is logged and returns whatever was gathered so far.
     */
    protected Vector<File> gatherFiles(List<File> dl) {
        Vector<File> fvec = new Vector<>();
        try {
            if (dl != null) {
                for (File f : dl) {
                    gatherFilesInto(f, fvec);
                }
            }
        } catch (Exception ex) {
            AppRuntime.printError(ex, texts[6], null);
        }
        return fvec;
    }

    protected void gatherFilesInto(File dir, Vector<File> fvec) {
        try {
            // A missing directory is skipped silently, while a path that exists but is not a
            // directory is reported as a line of output.
            if (!dir.exists()) return;
            if (!dir.isDirectory()) {
                AppRuntime.printLine(texts[0] + getSourceName() + texts[1] + dir + texts[7]);
                return;
            }
            // listFiles returns null on an I/O error, which makes Collections.addAll throw a
            // NullPointerException that the catch below logs.
            Collections.addAll(fvec, dir.listFiles(new ExtensionFileFilter2(this, null)));
        } catch (Exception ex) {
            AppRuntime.printError(ex, texts[3] + getSourceName() + texts[5], null);
        }
    }

    protected abstract MenuAction loadEntry(File file);

    abstract List<File> getSearchDirs();

    abstract String getSourceName();

    abstract String getFileSuffix();

    private static char[] toCharBuffer(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x72;
        }
        return cs;
    }

    /**
     * XORs each char in place with key ^ mask, where mask cycles through seven values by position;
     * for example at i = 8, i % 7 is 1, so mask is 16, and with key 34 the char is XORed with 50.
     */
    private static String decode(int key, char[] ca) {
        for (int i = 0; i < ca.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 24;
                    break;
                case 1:
                    mask = 16;
                    break;
                case 2:
                    mask = 125;
                    break;
                case 3:
                    mask = 108;
                    break;
                case 4:
                    mask = 85;
                    break;
                case 5:
                    mask = 43;
                    break;
                default:
                    mask = 114;
                    break;
            }
            ca[i] = (char) (ca[i] ^ (key ^ mask));
        }
        return new String(ca).intern();
    }
}
