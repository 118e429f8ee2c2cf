/*
 * Holds a set of text-formatting flags and sizes and turns the set flags into arrays of labels
 * taken from a table decoded once when the class loads. activeLabels and compactLabels read the
 * same table but test different flags, and labelNames lists the table in flag order. createMinimal
 * gives a preset with most flags off.
 */
package seq;

import java.util.Vector;

public class FormatOptions {
	/**
	 * Ordered by flag: spacing, compact, indentFirst, strict, ignoreCase, trimmed, lowercase,
	 * prefixBlank, trailing, then style, matching the table indexes 6, 2, 3, 5, 8, 7, 1, 9, 0, 4
	 * that the label methods use for each flag.
	 */
	public static final String[] labelNames;
	private boolean spacing = true;
	private int maxWidth = 30;
	private boolean trailing = true;
	private int minWidth = 40;
	private boolean compact = false;
	private int minLines = 3;
	private boolean indentFirst = false;
	private int style = 1;
	private Object[] arguments;
	private boolean strict = false;
	private boolean ignoreCase = true;
	private boolean prefixBlank = false;
	private boolean trimmed = false;
	private boolean lowercase = false;
	private int level = 0;
	private boolean hidden = false;
	private boolean searchSelected = true;
	private boolean searchContext = false;
	private boolean searchAdvanced = false;
	private boolean searchFromCursor = true;
	private static final String[] encodedLabels;

	/**
	 * Turns off spacing, trailing and ignoreCase, which default to true, and moves style from 1 to
	 * 2; style 2 still adds label 4 in both label lists. The sizes, level and search flags keep
	 * their defaults.
	 */
	public static FormatOptions createMinimal(String[] args) {
		FormatOptions options = new FormatOptions();
		options.spacing = false;
		options.trailing = false;
		options.compact = false;
		options.indentFirst = false;
		options.lowercase = false;
		options.strict = false;
		options.strict = false;
		options.ignoreCase = false;
		options.prefixBlank = false;
		options.style = 2;
		options.arguments = args;
		return options;
	}

	/**
	 * The array reference is stored as given, so later changes to the caller's array show through
	 * getArguments.
	 */
	public void setArguments(Object[] arguments) {
		this.arguments = arguments;
	}

	public Object[] getArguments() {
		return this.arguments;
	}

	public boolean isSpacing() {
		return this.spacing;
	}

	public void setSpacing(boolean spacing) {
		this.spacing = spacing;
	}

	public int getMaxWidth() {
		return this.maxWidth;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public boolean isTrailing() {
		return this.trailing;
	}

	public void setTrailing(boolean trailing) {
		this.trailing = trailing;
	}

	public int getMinWidth() {
		return this.minWidth;
	}

	public void setMinWidth(int minWidth) {
		this.minWidth = minWidth;
	}

	public boolean isCompact() {
		return this.compact;
	}

	public void setCompact(boolean compact) {
		this.compact = compact;
	}

	public int getMinLines() {
		return this.minLines;
	}

	public void setMinLines(int minLines) {
		this.minLines = minLines;
	}

	public boolean isIndentFirst() {
		return this.indentFirst;
	}

	public void setIndentFirst(boolean indentFirst) {
		this.indentFirst = indentFirst;
	}

	public int getStyle() {
		return this.style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public boolean isStrict() {
		return this.strict;
	}

	public void setStrict(boolean strict) {
		this.strict = strict;
	}

	public boolean isIgnoreCase() {
		return this.ignoreCase;
	}

	public void setIgnoreCase(boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
	}

	public boolean isPrefixBlank() {
		return this.prefixBlank;
	}

	public void setPrefixBlank(boolean prefixBlank) {
		this.prefixBlank = prefixBlank;
	}

	public boolean isTrimmed() {
		return this.trimmed;
	}

	public void setTrimmed(boolean trimmed) {
		this.trimmed = trimmed;
	}

	public boolean isLowercase() {
		return this.lowercase;
	}

	public void setLowercase(boolean lowercase) {
		this.lowercase = lowercase;
	}

	public int getLevel() {
		return this.level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isHidden() {
		return this.hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isSearchSelected() {
		return this.searchSelected;
	}

	public boolean isSearchContext() {
		return this.searchContext;
	}

	public boolean isSearchAdvanced() {
		return this.searchAdvanced;
	}

	public boolean isSearchFromCursor() {
		return this.searchFromCursor;
	}

	/**
	 * Level 0 counts as both basic and simple, 1 is basic only, 2 is simple only and 3 is advanced
	 * only; any other value matches none.
	 */
	public boolean isBasicLevel() {
		return this.level == 0 || this.level == 1;
	}

	public boolean isAdvancedLevel() {
		return this.level == 3;
	}

	public boolean isSimpleLevel() {
		return this.level == 0 || this.level == 2;
	}

	/**
	 * Adds one label per set flag in a fixed order, and styles 1 and 2 add the same label; with
	 * the defaults the result is labels 6, 8, 4, 0 in that order.
	 */
	public String[] activeLabels() {
		Vector list = new Vector();
		if(this.isSpacing()) {
			list.add(encodedLabels[6]);
		}

		if(this.isCompact()) {
			list.add(encodedLabels[2]);
		}

		if(this.isIndentFirst()) {
			list.add(encodedLabels[3]);
		}

		if(this.isIgnoreCase()) {
			list.add(encodedLabels[8]);
		}

		if(this.isTrimmed()) {
			list.add(encodedLabels[7]);
		}

		if(this.getStyle() == 1 || this.getStyle() == 2) {
			list.add(encodedLabels[4]);
		}

		if(this.isPrefixBlank()) {
			list.add(encodedLabels[9]);
		}

		if(this.isTrailing()) {
			list.add(encodedLabels[0]);
		}

		String[] result = new String[list.size()];
		list.copyInto(result);
		return result;
	}

	/**
	 * Tests strict and lowercase, which activeLabels ignores, and skips spacing, compact,
	 * indentFirst and ignoreCase; with the defaults it yields labels 0 and 4.
	 */
	public String[] compactLabels() {
		Vector parts = new Vector();
		if(this.isTrailing()) {
			parts.add(encodedLabels[0]);
		}

		if(this.isStrict()) {
			parts.add(encodedLabels[5]);
		}

		if(this.isLowercase()) {
			parts.add(encodedLabels[1]);
		}

		if(this.isTrimmed()) {
			parts.add(encodedLabels[7]);
		}

		if(this.isPrefixBlank()) {
			parts.add(encodedLabels[9]);
		}

		if(this.getStyle() == 1 || this.getStyle() == 2) {
			parts.add(encodedLabels[4]);
		}

		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	// Decodes the label table
	static {
		// Reads the encoded text as chunks, where each chunk's length is the char just after the
		// previous chunk, decodes each with key 65, and stores the results in order. When the
		// first text runs out, a second text is read with key 20, and its end publishes both
		// arrays.
		String[] strings = new String[10];
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunk = '\u0018';
		int position = -1;
		// Slots the loop never reaches keep this fill value rather than null.
		java.util.Arrays.fill(strings, "");
		outer: while(true) {
			int key = 65;
			++position;
			String part = length > 0 ? encoded.substring(position, position + chunk) : "";
			int stage = -1;
			while(true) {
				String decoded = decodeString(key, charsOf(part));
				switch(stage) {
				case 0:
					strings[count++] = decoded;
					if((position += chunk) < length) {
						chunk = encoded.charAt(position);
						break;
					}
					encodedLabels = strings;
					labelNames = new String[]{encodedLabels[6], encodedLabels[2], encodedLabels[3], encodedLabels[5], encodedLabels[8], encodedLabels[7], encodedLabels[1], encodedLabels[9], encodedLabels[0], encodedLabels[4]};
					break outer;
				default:
					strings[count++] = decoded;
					if((position += chunk) < length) {
						chunk = encoded.charAt(position);
						continue outer;
					}
					encoded = "";
					length = "".length();
					chunk = '\r';
					position = -1;
					break;
				}
				key = 20;
				++position;
				part = length > 0 ? encoded.substring(position, position + chunk) : "";
				stage = 0;
			}
		}
	}

	/**
	 * A one-char array gets an extra XOR before decodeString; longer arrays pass through, and the
	 * array is changed in place.
	 */
	private static char[] charsOf(String s) {
		char[] chars = s.toCharArray();
		if(chars.length == 1) {
			chars[0] ^= 0x5e;
		}

		return chars;
	}

	/**
	 * XORs each char in place with key ^ mask, where mask cycles through seven fixed values by
	 * index modulo 7, so index 7 reuses the mask of index 0.
	 */
	private static String decodeString(int key, char[] arr) {
		int length = arr.length;
		int index = 0;

		while(length > index) {
			int mask;
			switch(index % 7) {
			case 0:
				mask = 71;
				break;
			case 1:
				mask = 77;
				break;
			case 2:
				mask = 85;
				break;
			case 3:
				mask = 70;
				break;
			case 4:
				mask = 46;
				break;
			case 5:
				mask = 15;
				break;
			default:
				mask = 94;
				break;
			}

			arr[index] = (char) (arr[index] ^ (key ^ mask));
			++index;
		}

		return (new String(arr)).intern();
	}
}
