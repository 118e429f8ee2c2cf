/*
 * Parses a header line into an integer range, then builds a text form from the lines that follow.
 * If the marker text is present, hasMarker is set and parentheses are removed. accept sends each
 * following line into one of three paths: it stores a name, collects a key-prefixed value, or
 * appends free text. textOf joins minText, maxText, the owner's header and the collected text.
 */
package seq;


class RangeSpec {

	final SequenceReader owner;
	String marker;
	String keyPrefix;
	String value;
	String minText;
	String maxText;
	String text;
	int minValue;
	int maxValue;
	int partCount;
	boolean hasMarker;

	RangeSpec(SequenceReader reader, String line) {
		owner = reader;

		marker = strings[4];
		keyPrefix = strings[0];
		value = "";
		minText = "";
		maxText = "";
		text = "";
		minValue = -1;
		maxValue = -1;
		partCount = 0;
		hasMarker = false;

		// The line must be longer than strings[5] plus one character, because that prefix and one
		// separator character are skipped.
		String body = line.substring(strings[5].length() + 1).trim().toLowerCase();
		if (body.indexOf(marker) >= 0) {
			hasMarker = true;
			// Drops the marker's length plus one character from the front of body.
			body = body.substring(marker.length() + 1);
			body = body.replace('(', ' ').replace(')', ' ').trim();
		}

		// The second number is read from two characters after the split point. parseInt throws
		// NumberFormatException on text that is not a number, so the constructor fails.
		int splitAt = body.indexOf(strings[3]);
		if (splitAt >= 0) {
			String second = body.substring(splitAt + 2);
			body = body.substring(0, splitAt);
			minValue = Integer.parseInt(body);
			maxValue = Integer.parseInt(second);
		} else {
			minValue = Integer.parseInt(body);
			maxValue = minValue;
		}
		// Bounds given as 10 then 5 become minValue 5 and maxValue 10.
		if (maxValue < minValue) {
			int tmp = maxValue;
			maxValue = minValue;
			minValue = tmp;
		}
	}

	private void parseLine(String line) {
		String lower = line.toLowerCase();
		// The name line is checked before the key prefix, so a line containing both is stored only
		// as the name. Unmatched lines are appended with no separator.
		int idx = lower.indexOf(strings[2]);
		if (idx >= 0) {
			value = owner.extractName(line);
			return;
		}
		int sep = lower.indexOf(keyPrefix);
		if (sep >= 0) {
			parseValue(line, sep);
			return;
		}

		text = text + line.trim();
	}

	private void parseValue(String line, int idx) {
		partCount++;
		// Skips the key prefix plus two characters. Quotes become spaces, and the value is trimmed
		// and upper-cased.
		String val = line.substring(idx + keyPrefix.length() + 2);
		val = val.replace('"', ' ').trim().toUpperCase();
		int splitAt = val.indexOf("");
		if (splitAt <= 0) {
			// With the marker set, a single character is complemented and a longer value is
			// reverse-complemented.
			if (hasMarker) {
				if (val.length() == 1) {
					char c = val.charAt(0);
					char complement = DnaUtils.complementChar(c);
					val = "" + complement;
				} else {
					val = DnaUtils.reverseComplement(val);
				}
			}
			// The first value goes to minText, and every later value overwrites maxText.
			if (partCount == 1) {
				minText = val;
				return;
			}
			maxText = val;
			return;
		}

		try {
			minText = val.substring(0, splitAt);
			maxText = val.substring(splitAt + 1);
			partCount = 2;
		} catch (RuntimeException ex) {
			text = text + " " + val.trim();
		}
	}

	private String toText() {
		String s = "";
		// The min/max prefix appears only when exactly two values were seen. A third value makes
		// partCount 3 and drops it.
		if (partCount == 2) {
			s = s + minText + "" + maxText + strings[1];
		}
		s = s + owner.buildHeader(value, hasMarker);
		return s + text;
	}

	boolean hasRange() {
		// True if either stored value contains a hyphen.
		return minText.indexOf('-') >= 0 || maxText.indexOf('-') >= 0;
	}

	/**
	 * These static wrappers let package code reach the private parsing and formatting methods.
	 */
	static void accept(RangeSpec spec, String line) {
		spec.parseLine(line);
	}

	static String textOf(RangeSpec spec) {
		return spec.toText();
	}

	private static final String[] strings;

	// Decodes the obfuscated string table.
	static {
		String[] tmp = new String[6];
		int tmp_idx = 0;
		String encoded = "";
		int encoded_length = encoded.length();
		char linesep = 8;
		int start = -1;
	java.util.Arrays.fill(tmp, "");
	E:
		while (encoded_length > 0) {
			int key = 42;
			start++;
			String segment = encoded.substring(start, start + linesep);
			int state = -1;
			while (true) {
				String decoded = decodeStrings(key, prepareChars(segment));
				switch (state) {
					case 0:
						tmp[tmp_idx++] = decoded;
						if ((start += linesep) < encoded_length) {
							linesep = encoded.charAt(start);
							break;
						}
						break E;
					default:
						tmp[tmp_idx++] = decoded;
						if ((start += linesep) < encoded_length) {
							linesep = encoded.charAt(start);
							continue E;
						}
						encoded = "";
						encoded_length = encoded.length();
						linesep = 10;
						start = -1;
						break;
				}
				key = 51;
				start++;
				segment = encoded.substring(start, start + linesep);
				state = 0;
			}
		}
		strings = tmp;
	}

	/**
	 * Single-character values get an extra XOR with 79.
	 */
	private static char[] prepareChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 79;
		return chars;
	}

	/**
	 * Each char is XORed with key ^ mask, where mask cycles through seven values by index mod 7.
	 * The array is changed in place.
	 */
	private static String decodeStrings(int key, char[] value) {
		for (int index = 0; index < value.length; index++) {
			int remainder = index % 7;
			int mask;
			switch (remainder) {
				case 0:
					mask = 41;
					break;
				case 1:
					mask = 13;
					break;
				case 2:
					mask = 16;
					break;
				case 3:
					mask = 110;
					break;
				case 4:
					mask = 109;
					break;
				case 5:
					mask = 74;
					break;
				default:
					mask = 79;
			}
			value[index] = ((char)(value[index] ^ (key ^ mask)));
		}

		return new String(value).intern();
	}

}
