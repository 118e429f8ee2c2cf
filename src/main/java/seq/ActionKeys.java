package seq;

/**
 * Keys of the workspace's dialog and window actions in {@link ActionType}'s
 * table; like its keys, they are hidden strings of the program and stand
 * here as "".
 */
public class ActionKeys {

	public static final String
		ABOUT = "", BROWSE = "", DELETE_FOLDER = "", DELETE_SELECTION = "",
		DISABLE_OPTION = "", ENABLE_OPTION = "", EXECUTE = "", HELP = "",
		INFO = "", MOVE_TO_FOLDER = "", OPTIONS = "", PAGE_SETUP = "",
		REFRESH = "", SELECT_ITEM = "", SUPPORT = "";
}
