package seq;

/**
 * The output kinds that the sequence export offers: one file, or a file for
 * each sequence. Hidden strings of the program, standing here as "".
 */
public class OutputTypes {

	public static final String SINGLE_FILE = "", BATCH = "";
}
