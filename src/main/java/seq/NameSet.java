/*
 * Holds the full, short and alternative names of one entry, set only by a constructor and read
 * back through the getters.
 */
package seq;

public class NameSet {
	public final int FORM_FULL = 0;
	public final int FORM_SHORT = 1;
	public final int FORM_ALT = 2;
	public final int FORM_CODE = 3;

	private String fullName;
	private String shortName;
	private String altName;
	private final String openMark = ">";
	private final String closeMark = "<";
	private final String unknownMark = "?";

	// The names of an unknown amino acid: the three-letter one fills a codon's three cells.
	public NameSet() { 
		shortName = altName = unknownMark;
		// Repeating the one-character mark three times gives "???", so the full name is three
		// characters wide while the other two names stay one character.
		fullName = unknownMark.repeat(3);
	}

	public NameSet(String fullName, String shortName, String altName) {
		this.fullName = fullName;
		this.shortName = shortName;
		this.altName = altName;
	}

	public String getFullName() {
		return fullName;
	}

	public String getShortName() {
		return shortName;
	}

	public String getAltName() {
		return altName;
	}

}
