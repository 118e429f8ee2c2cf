package seq;

/**
 * Keys of the workspace's export, script and check actions in
 * {@link ActionType}'s table; hidden strings of the program, standing here
 * as "".
 */
public class Resources {

	public static final String
		ARG_CHECK = "", COMMAND = "", COUNT = "", G = "", SCRIPT_RUN_ACTION = "",
		archiveExport = "", bl = "", bt = "", i = "", j = "", listExport = "",
		tableExport = "";
}
