package seq;

/**
 * Classes of the characters of a sequence.
 */
public class CharClass {

	/** Whether the character is no nucleotide base (A, C, G, T or U, either case). */
	public static boolean isNotNucleotide(char c) {
		return "ACGTUacgtu".indexOf(c) < 0;
	}
}
