/*
 * Builds the single shared list of project actions for one profile folder under the global
 * settings directory. Loading the class decodes its string table, sets the two public tag names,
 * and then constructs the one instance that getInstance returns. The inherited constructor gathers
 * matching files from each subdirectory that DirectoryFilter2 accepts, and turns them into
 * ProjectActions that carry the root path, the profile's config file and the two tags. initEntries
 * then puts a default project action ahead of the loaded ones, plus a launch action when its
 * classes load. getEntries returns them unsorted, in that order.
 */
package seq;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class ProfileSourceList
        extends FileSourceList {

    public static String sourceName;
    public static String targetName;
    private static ProfileSourceList instance;
    private static final String[] strings;

    // Decodes the packed string table in two passes with different keys.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0012';
        int offset = -1;
        java.util.Arrays.fill(decoded, "");
        block0:
        while (true) {
            int key = 26;
            offset++;
            String chunk = packedLength > 0 ? packed.substring(offset, offset + chunkLength) : "";
            int stage = -1;
            while (true) {
                String value = decode16(key, toCharBuffer3(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        strings = decoded;
                        sourceName = strings[3];
                        targetName = strings[1];
                        // The singleton must be built last, because the inherited constructor
                        // already reads strings through getBaseDir and reads sourceName and
                        // targetName through loadEntry.
                        instance = new ProfileSourceList();
                        break block0;

                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue block0;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = 'E';
                        offset = -1;
                        break;
                }
                key = 90;
                offset++;
                chunk = packedLength > 0 ? packed.substring(offset, offset + chunkLength) : "";
                stage = 0;
            }
        }
    }

    /**
     * When initEntries runs, the inherited constructor has already loaded the directory entries.
     */
    protected ProfileSourceList() {
        initEntries();
    }

    /**
     * Both inserts go to index 0, so the default project action ends up first, the launch action
     * second, and then the loaded entries; insertEntry skips a null launch action.
     */
    protected void initEntries() {
        BaseTool bl = newPrimaryLoader();
        insertEntry(0, bl);
        MenuAction l = new DefaultProjectAction(getRootPath());
        insertEntry(0, l);
    }

    /**
     * Unlike the base version, this keeps insertion order, so the two default actions stay at the
     * front.
     */
    @Override
    public MenuAction[] getEntries() {
        if (entries == null) {
            return null;
        }
        MenuAction[] es = new MenuAction[entries.size()];
        entries.copyInto(es);
        return es;
    }

    /**
     * A linkage error while loading the launch action's classes is logged and turned into null, so
     * the list is built without that action.
     */
    private BaseTool newPrimaryLoader() {
        try {
            return new LaunchAction(getRootPath());
        } catch (NoClassDefFoundError | BootstrapMethodError e) {
            AppRuntime.printError(e, strings[6], null);
            return null;
        }
    }

    void insertEntry(int index, MenuAction listable) {
        if (listable != null) {
            entries.add(index, listable);
        }
    }

    public static ProfileSourceList getInstance() {
        return instance;
    }

    protected String getName() {
        return strings[0];
    }

    @Override
    protected MenuAction loadEntry(File file) {
        // If the ProjectAction constructor throws, l stays null and the base constructor skips
        // this file; the message goes to the error log and, when a log sink exists, is also shown
        // there.
        ProjectAction l = null;
        try {
            l = new ProjectAction(getRootPath(), file, getConfigFile());
            l.setInputPath(getPrimaryTag());
            l.setOutputPath(getSecondaryTag());
        } catch (Exception ex) {
            String msg = strings[5] + file + "";
            AppRuntime.printError(ex, msg, null);
            SettingsWriter logger = AppRuntime.getLogSink();
            if (logger != null) {
                logger.showMessage(msg, 4);
            }
        }
        return l;
    }

    /**
     * One folder per list name under the global settings directory; its subdirectories are the
     * search dirs, and it holds the config file named after the list.
     */
    private File getBaseDir() {
        return new File(ThemeSettings.getGlobalDir(), getName());
    }

    private File getConfigFile() {
        return new File(getBaseDir(), getName() + strings[7]);
    }

    @Override
    List<File> getSearchDirs() {
        // Stays null when the base folder does not exist, and gatherFiles treats null as having no
        // directories.
        List<File> dl = null;
        File baseDir = getBaseDir();
        if (baseDir.exists()) {
            dl = Arrays.asList(baseDir.listFiles(new DirectoryFilter2(this)));
        }
        return dl;
    }

    @Override
    String getSourceName() {
        return strings[2];
    }

    @Override
    String getFileSuffix() {
        return strings[4];
    }

    public String getPrimaryTag() {
        return sourceName;
    }

    public String getSecondaryTag() {
        return targetName;
    }

    protected String getRootPath() {
        return ActionType.rootDir;
    }

    /**
     * Only one-character chunks get an extra XOR with 0x60; longer chunks pass through unchanged.
     */
    private static char[] toCharBuffer3(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x60;
        }
        return cs;
    }

    /**
     * Uses the same position-cycled XOR as the base class but with its own masks; for example,
     * with key 26 at i = 0 the mask is 51, so the char is XORed with 41.
     */
    private static String decode16(int key, char[] ca) {
        for (int i = 0; i < ca.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 51;
                    break;
                case 1:
                    mask = 88;
                    break;
                case 2:
                    mask = 98;
                    break;
                case 3:
                    mask = 127;
                    break;
                case 4:
                    mask = 82;
                    break;
                case 5:
                    mask = 61;
                    break;
                default:
                    mask = 96;
                    break;
            }
            ca[i] = (char) (ca[i] ^ (key ^ mask));
        }
        return new String(ca).intern();
    }
}
