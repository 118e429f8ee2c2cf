package seq;

import java.util.Hashtable;

/**
 * The table of the workspace's menus and actions. Each key names an {@link Entry}
 * with the label, tooltip, mnemonic, accelerator and icon of a menu or an action.
 * <p>
 * The keys and the texts of the table are hidden strings of the program: the keys
 * stand here as "" and an entry has empty texts and no mnemonic, so the menus and
 * actions show blank labels.
 */
public class ActionType {

    /** Keys of the menus. */
    public static final String
        APP_GROUP = "", CONFIG_FILES_MENU = "", DEVICE_MENU = "", EDIT_MENU = "",
        EDIT_TOOLS_MENU = "", EXPORT_MENU = "", FILE_MENU = "", HELP_MENU = "",
        IMPORT_MENU = "", INFO_MENU = "", LABEL_MENU = "", MODE_MENU = "",
        NAVIGATION_MENU = "", OPTIONS_MENU = "", ORDER_MENU = "", PRESET_MENU = "",
        PROFILE_GROUP = "", RECENT_FILES_MENU = "", SETTINGS_MENU = "", SETUP_MENU = "",
        SHIFT_MENU = "", SIZE_MENU = "", SNAP_MENU = "", TIME_MENU = "",
        TRACK_MENU = "", UNDERLINE_MENU = "", VIEW_MENU = "", VIEW_OPTIONS_MENU = "",
        VIEW_PRIMARY_MENU = "", VIEW_SECONDARY_MENU = "", WINDOW_MENU = "";

    /** Keys of the actions and options. */
    public static final String
        ACTIVATION2 = "", ALTERNATE_SELECTION = "", ANTIALIAS = "", APPLY_CURRENT = "",
        APP_INFO_ROOT = "", ARCHIVE = "", BATCH = "", BLINK_CURSOR = "",
        BOTH_OFF = "", CHECK_UPDATE = "", CHOOSE_TARGET = "", CLEAR = "",
        CLEAR_SELECTION = "", CLOSE6 = "", COLOR = "", CONFIG = "",
        COPY = "", CROSS_REF = "", CYCLE_LINE_LIMIT = "", CYCLE_PAPER_SIZE = "",
        DEFAULT_KEY = "", DIALOG = "", DISABLE_OPTION = "", ENABLE_OPTION = "",
        END_BOUNDS = "", EXIT2 = "", EXPORT = "", EXTEND_SELECTION = "",
        FILE_OPERATIONS = "", FIND_NEXT = "", GOTO_PAGE = "", H = "",
        HINT = "", IMPORT = "", KEY_FILE_EXPORT = "", LAUNCH = "",
        LAUNCH_HELP = "", LIST = "", MARK_SELECTION = "", MENU_COMMANDS = "",
        MODE_OFF = "", MODE_ON = "", MODE_ONE = "", MODE_SWITCH = "",
        MODE_THREE = "", MODE_TWO = "", MOVE_DOWN = "", MOVE_UP = "",
        MUSIC = "", NUMBER_INPUT = "", OPEN = "", OPEN2 = "",
        OPEN_DOCUMENTS = "", OPEN_FILES = "", OPEN_PANEL = "", OPEN_RECENT = "",
        OPTIONS_DIALOG = "", PAGE_RANGE = "", PLAYBACK_CHECK = "", PRIMARY_MODE = "",
        PRINT2 = "", PROCESS_SELECTION = "", PROFILE_EDIT = "", PROPERTIES = "",
        READ = "", RECENT_FILE = "", RECONNECT = "", REFRESH = "",
        REFRESH6 = "", REMOVE_DUPLICATES = "", REPLACE = "", REPORT = "",
        RESET = "", RESET_FLAGS = "", RESET_SELECTION = "", RESIZE = "",
        RESTART = "", SAVE = "", SAVE3 = "", SAVE_AS = "",
        SAVE_IMAGE = "", SCALE = "", SEARCH = "", SECONDARY_MODE = "",
        SECOND_ONLY = "", SELECTION = "", SELECTION_LABEL = "", SEQUENCE = "",
        SERVER_START = "", SERVER_STOP = "", SHIFT_DOWN = "", SHIFT_UP = "",
        SHOW_BOTH = "", SHOW_FIRST_ONLY = "", SHOW_INFO = "", SHOW_REPORT = "",
        SHOW_SECOND_ONLY = "", SHOW_STATUS_BAR = "", SHOW_TOOLBAR = "", SKIP_REGISTRATION = "",
        SOUND = "", SPELL_CHECK = "", START_BOUNDS = "", SUBMIT = "",
        SYNC = "", TIMER = "", TOGGLE_ANTIALIAS = "", TOGGLE_BLINK_CURSOR = "",
        TOGGLE_ENABLED = "", TOGGLE_GRID = "", TOGGLE_MODIFIED = "", TOGGLE_SPELL_CHECK = "",
        TOGGLE_STATUS_BAR = "", TOGGLE_TOOLBAR = "", TRIM = "", UPDATE_CHECK = "",
        V = "", aV = "", aW = "", aY = "",
        aZ = "", ab = "", ac = "", bJ = "",
        bS = "", fifthLevelKey = "", fourthLevelKey = "", quitKey = "",
        rootDir = "", secondLevelKey = "", thirdLevelKey = "";

    private static final Hashtable<String, Entry> entries = new Hashtable<String, Entry>();

    /**
     * Returns the entry of a key (null for no key).
     */
    public static Entry findEntry(String key) {
        if (key == null) {
            return null;
        }
        Entry entry = entries.get(key);
        if (entry == null) {
            entry = new Entry(key, "", 0, "", "", "");
            entries.put(key, entry);
        }
        return entry;
    }

    /**
     * Returns the name that an action of this key shows: its label, else the key.
     */
    public static String resolveKey(String key) {
        return getText(key);
    }

    public static String getText(String key) {
        Entry entry = findEntry(key);
        return entry == null ? key : entry.getLabel();
    }

    public static String getLabel(String key) {
        return getText(key);
    }

    public static String getTitle(String key) {
        return getText(key);
    }

    public static String getToolTip(String key) {
        Entry entry = findEntry(key);
        return entry == null ? null : entry.getTag();
    }

    public static String getDescription(String key) {
        return getToolTip(key);
    }

    public static int getMnemonic(String key) {
        Entry entry = findEntry(key);
        return entry == null ? 0 : entry.getCode();
    }

    public static String getIconName(String key) {
        Entry entry = findEntry(key);
        return entry == null ? null : entry.getSuffix();
    }
}
