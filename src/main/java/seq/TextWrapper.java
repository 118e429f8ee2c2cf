package seq;

public class TextWrapper {
	private String text;
	private boolean reverseSearch;
	private int indent;
	private int skipPrefix;
	private int skipSuffix;
	private static final String[] decodedStrings;

	public TextWrapper(String text) {
		this(text, true, 0, 0, 0);
	}

	public TextWrapper(String text, boolean reverseSearch, int indent, int skipPrefix, int skipSuffix) {
		this.text = text;
		this.reverseSearch = reverseSearch;
		this.indent = indent;
		this.skipPrefix = skipPrefix;
		this.skipSuffix = skipSuffix;
	}

	public String wrap(int settings) {
		return wrapAligned(settings, true);
	}

	public String wrapAligned(int settings, boolean enabled) {
		return buildLines(2, modeFor(settings), enabled);
	}

	private int modeFor(int settings) {
		ListenerHub[] guard = LayoutHelper.getListenerHubs();
		switch (settings) {
		case 0:
			if (guard != null) {
				return 0;
			}
			break;
		case 1:
			return 2;
		case 2:
			break;
		default:
			return 1;
		}

		return guard != null ? 1 : 2;
	}

	private String buildLines(int settings, int category, boolean enabled) {
		ListenerHub[] guard = LayoutHelper.getListenerHubs();
		if (indent == 0 || indent == 1 || indent == 2) {
			if (text.length() - indent < 3) {
				return "";
			}
			int blocks = 0;
			if (settings == 2) {
				blocks = 1;
			}
			StringBuffer buffer = new StringBuffer();
			int offset = offsetOfWords(indent);
			String remaining = text.substring(offset);
			appendSpaces(offset, buffer);

			int start = 0;
			while (remaining.length() >= 3) {
				String part = takeSegment(remaining);
				String sub = normalizeSegment(part);
				int length = sub.length();
				if (guard == null) {
					start = length;
					break;
				}
				String candidate = length < 3 ? spaces(sub.length()) : LocaleCatalog.lookup(sub, settings);
				int segmentLength = part.length();
				int block = segmentLength - sub.length();
				if (blocks != 0 && candidate.length() > 0) {
					block += 2;
				}

				String alignedCandidate = enabled ? padLine(part, block, candidate, category) : candidate;
				buffer.append(alignedCandidate);
				remaining = remaining.substring(segmentLength);
			}

			for (int i = start; i < remaining.length(); ++i) {
				buffer.append(" ");
				if (guard == null) {
					break;
				}
			}

			String result = buffer.substring(this.skipPrefix);
			return result.substring(0, result.length() - this.skipSuffix);
		} else {
			return "";
		}
	}

	private void appendSpaces(final int length, StringBuffer buffer) {
		buffer.append(spaces(length));
	}

	private String spaces(int count) {
		StringBuffer buffer = new StringBuffer(count);
		ListenerHub[] guard = LayoutHelper.getListenerHubs();

		for (int i = 0; i < count; ++i) {
			buffer.append(" ");
			if (guard == null) {
				break;
			}
		}

		return new String(buffer);
	}

	public String wrapDefault() {
		return wrapJustified(true);
	}

	public String wrapJustified(boolean enabled) {
		return buildLines(1, 0, enabled);
	}

	public String hyphenate() {
		ListenerHub[] guard = LayoutHelper.getListenerHubs();
		if (this.text.length() - indent < 3) {
			return "";
		}
		StringBuffer buffer = new StringBuffer();
		int offset = offsetOfWords(indent);
		String text = this.text.substring(offset);
		appendSpaces(offset, buffer);

		// Leading gap and '#' characters become blanks
		int skipped = 0;
		boolean opened;
		int position = 0;
		while (true) {
			if (position < text.length()) {
				char ch = text.charAt(position);
				boolean gap = DnaUtils.isGap(ch);
				if (guard == null) {
					opened = gap;
					break;
				}
				if (gap || ch == '#') {
					++skipped;
					buffer.append(" ");
					++position;
					continue;
				}
			}
			text = text.substring(skipped);
			opened = false;
			break;
		}

		// Each segment is marked with '0', '1' or '-'; translated runs are framed by '*'
		int done = 0;
		while (text.length() >= 3) {
			String segment = takeSegment(text);
			String bases = normalizeSegment(segment);
			int length = bases.length();
			if (guard == null) {
				done = length;
				break;
			}
			String label;
			boolean translated;
			if (length < 3) {
				label = decodedStrings[0];
				translated = false;
			} else {
				label = LocaleCatalog.lookup(bases, 1);
				translated = true;
				if (!opened) {
					buffer.append('*');
					opened = true;
				}
			}

			char mark;
			if (LocaleCatalog.isPrimary(label)) {
				mark = '0';
			} else if (LocaleCatalog.isSecondary(label)) {
				mark = '1';
			} else {
				mark = '-';
			}

			for (int i = 0; i < segment.length(); ++i) {
				buffer.append(mark);
			}

			if (translated) {
				buffer.append('*');
			}

			text = text.substring(segment.length());
		}

		int prefix = this.skipPrefix;
		for (int i = done; i < text.length(); ++i) {
			buffer.append('-');
			if (guard == null) {
				prefix = i + 1;
				break;
			}
		}

		// '*' markers do not count towards the skipped prefix and suffix
		int suffix = this.skipSuffix;
		while (prefix > 0) {
			char first = buffer.charAt(0);
			if (guard == null) {
				suffix = first;
				break;
			}
			buffer.deleteCharAt(0);
			if (first != '*') {
				--prefix;
			}
		}

		while (suffix > 0) {
			int last = buffer.length() - 1;
			if (buffer.charAt(last) == '*') {
				buffer.deleteCharAt(last);
				if (guard == null) {
					buffer.deleteCharAt(last);
					--suffix;
				}
			} else {
				buffer.deleteCharAt(last);
				--suffix;
			}
			if (guard == null) {
				break;
			}
		}

		return new String(buffer);
	}

	private String normalizeSegment(String text) {
		String withoutGaps = DnaUtils.removeGaps(text);
		return removeHashes(withoutGaps);
	}

	private String takeSegment(String text) {
		ListenerHub[] guard = LayoutHelper.getListenerHubs();
		StringBuffer buffer = new StringBuffer(32);
		int count = 0;
		int value = 0;
		int length = text.length();

		// Take characters until three bases are collected
		while (count < 3 && value < length) {
			char ch = text.charAt(value++);
			buffer.append(ch);
			if (ch == '#' || DnaUtils.isGap(ch)) {
				continue;
			}
			++count;
			if (guard == null) {
				break;
			}
		}

		String segment = new String(buffer);
		if (!reverseSearch) {
			// Reverse complement, keeping leading and trailing gaps in place
			int size = segment.length();
			StringBuffer removal = new StringBuffer(size);
			int trailing = 0;
			for (int i = size - 1; i >= 0; --i) {
				removal.append(DnaUtils.complementChar(segment.charAt(i)));
				if (guard == null) {
					trailing = i - 1;
					break;
				}
			}

			char last = removal.charAt(size - 1 - trailing);
			do {
				int reach;
				if (last != '#') {
					boolean gap = DnaUtils.isGap(last);
					if (guard != null) {
						if (!gap) {
							break;
						}
						reach = trailing;
					} else {
						reach = gap ? 1 : 0;
					}
				} else {
					reach = trailing;
				}
				if (reach >= size) {
					break;
				}
				++trailing;
				int index = size - 1 - trailing;
				if (index >= 0) {
					last = removal.charAt(index);
				}
			} while (guard != null);

			int leading = 0;
			char first = removal.charAt(leading);
			do {
				int reach;
				if (first != '#') {
					boolean gap = DnaUtils.isGap(first);
					if (guard != null) {
						if (!gap) {
							break;
						}
						reach = leading;
					} else {
						reach = gap ? 1 : 0;
					}
				} else {
					reach = leading;
				}
				if (reach >= size) {
					break;
				}
				++leading;
				if (leading < size) {
					first = removal.charAt(leading);
				}
			} while (guard != null);

			int shift = leading - trailing;
			if (shift < 0) {
				for (int i = 0; i > shift; --i) {
					char moved = removal.charAt(size - 1);
					removal.deleteCharAt(size - 1);
					removal.insert(0, moved);
					if (guard == null) {
						break;
					}
				}
			} else if (shift > 0) {
				for (int i = 0; i < shift; ++i) {
					removal.append(removal.charAt(0));
					removal.deleteCharAt(0);
					if (guard == null) {
						return segment;
					}
				}
			}

			segment = new String(removal);
		}

		return segment;
	}

	private String removeHashes(String text) {
		ListenerHub[] guard = LayoutHelper.getListenerHubs();
		StringBuffer buffer = new StringBuffer();
		int length = text.length();
		int index = 0;

		while (index < length) {
			if (guard == null) {
				return text;
			}
			char ch = text.charAt(index);
			if (ch != '#') {
				buffer.append(ch);
			}

			++index;
		}

		return new String(buffer);
	}

	private int offsetOfWords(int wordCount) {
		ListenerHub[] guard = LayoutHelper.getListenerHubs();
		int count = 0;
		int eof = 0;
		int last = text.length() - 1;

		while (count < wordCount) {
			if (guard == null) {
				return eof;
			}
			if (eof > last) {
				break;
			}
			if (!DnaUtils.isGap(text.charAt(eof))) {
				++count;
			}
			++eof;
		}

		return eof;
	}

	private String padLine(String source, int totalPadding, String padding, int mode) {
		StringBuffer buffer = new StringBuffer();
		ListenerHub[] guard = LayoutHelper.getListenerHubs();
		int padLeft = 0;
		int padRight = totalPadding;
		int words = 0;

		// Everything before the word after the first `mode` words goes to the left
		for (int i = 0; i < source.length(); ++i) {
			char ch = source.charAt(i);
			if (guard == null) {
				padLeft = ch;
				break;
			}
			if (isWordChar(ch)) {
				++words;
			}
			if (words > mode) {
				break;
			}
			++padLeft;
			--padRight;
		}

		String leftSpaces = spaces(padLeft);
		String rightSpaces = spaces(padRight);
		buffer.append(leftSpaces);
		buffer.append(padding);
		buffer.append(rightSpaces);
		return new String(buffer);
	}

	private boolean isWordChar(char ch) {
		return !DnaUtils.isGap(ch) && ch != '#';
	}

	public static int currentLevel(Item item) {
		ListenerHub[] guard = LayoutHelper.getListenerHubs();
		ThemeSettings settings = AppRuntime.getConfig();
		int currentSetting = 0;
		if (settings.getFontName().equals(decodedStrings[1])) {
			currentSetting = 1;
			if (guard != null) {
				return currentSetting;
			}
		}

		if (settings.getFontName().equals(decodedStrings[3])) {
			currentSetting = 3;
			if (guard != null) {
				return currentSetting;
			}
		}

		if (settings.getFontName().equals(decodedStrings[4])) {
			currentSetting = 6;
			if (guard != null) {
				return currentSetting;
			}
		}

		if (settings.getFontName().equals(decodedStrings[2])) {
			currentSetting = (new PassageFinder(item)).count();
		}

		return currentSetting;
	}

	// Decodes the string table
	static {
		String[] strings = new String[5];
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunk = '\u0003';
		int position = -1;
		java.util.Arrays.fill(strings, "");
		outer: while (true) {
			int key = 56;
			++position;
			String part = length > 0 ? encoded.substring(position, position + chunk) : "";
			int stage = -1;
			while (true) {
				String decoded = decodeString(key, charsForDecode(part));
				switch (stage) {
				case 0:
					strings[count++] = decoded;
					if ((position += chunk) < length) {
						chunk = encoded.charAt(position);
						break;
					}
					decodedStrings = strings;
					break outer;
				default:
					strings[count++] = decoded;
					if ((position += chunk) < length) {
						chunk = encoded.charAt(position);
						continue outer;
					}
					encoded = "";
					length = "".length();
					chunk = '\u0006';
					position = -1;
					break;
				}
				key = 89;
				++position;
				part = length > 0 ? encoded.substring(position, position + chunk) : "";
				stage = 0;
			}
		}
	}

	private static char[] charsForDecode(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x5a;
		}

		return chars;
	}

	private static String decodeString(int code, char[] chars) {
		int length = chars.length;
		int index = 0;

		while (length > index) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 123;
				break;
			case 1:
				mask = 113;
				break;
			case 2:
				mask = 56;
				break;
			case 3:
				mask = 77;
				break;
			case 4:
				mask = 88;
				break;
			case 5:
				mask = 18;
				break;
			default:
				mask = 90;
				break;
			}

			chars[index] = (char) (chars[index] ^ (code ^ mask));
			++index;
		}

		return (new String(chars)).intern();
	}
}
