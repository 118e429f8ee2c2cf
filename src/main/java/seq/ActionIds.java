package seq;

/**
 * Keys of the export actions in {@link ActionType}'s table; hidden strings of
 * the program, standing here as "".
 */
public class ActionIds {

	public static final String FILE_EXPORT = "";
}
