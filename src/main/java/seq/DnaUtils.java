package seq;

import java.util.Arrays;
import java.util.Collection;
import java.util.Random;

public class DnaUtils {

	private static byte[] bases;
	private static char[] complementTable;
	private static byte[] byteComplementTable;

	private static Random random;
	private static final String[] ambiguityTable;

	static {
		ambiguityTable = decodeStrings();
		random = new Random(0);
		bases = new byte[] { 'A', 'C', 'G', 'T' };
		complementTable = new char[255];
		byteComplementTable = new byte[255];
		initComplementTable();
	}

	public static boolean isGap(char ch) {
		if (ch == '.')
			return true;
		if (ch == '-')
			return true;
		if (ch == '*')
			return true;
		if (ch == ':')
			return true;
		if (ch == '~')
			return true;
		return false;
	}

	public static boolean isGap(byte by) {
		if (by == DnaUtils.GAP_BYTE)
			return true;
		if (by == DnaUtils.DOT_BYTE)
			return true;
		if (by == DnaUtils.STAR_BYTE)
			return true;
		if (by == DnaUtils.COLON_BYTE)
			return true;
		if (by == DnaUtils.TILDE_BYTE)
			return true;
		return false;
	}

	private static final char DNA_UNKNOWN = '?';
	private static final byte GAP_BYTE = '-';
	private static final byte DOT_BYTE = '.';
	private static final byte STAR_BYTE = '*';
	private static final byte COLON_BYTE = ':';
	private static final byte TILDE_BYTE = '~';

	private static void initComplementTable() {
		Arrays.fill(complementTable, DNA_UNKNOWN);
		complementTable['A'] = 'T';
		complementTable['a'] = 't';
		complementTable['C'] = 'G';
		complementTable['c'] = 'g';
		complementTable['G'] = 'C';
		complementTable['g'] = 'c';
		complementTable['T'] = 'A';
		complementTable['t'] = 'a';
		complementTable['U'] = 'A';
		complementTable['u'] = 'a';
		complementTable['N'] = 'N';
		complementTable['n'] = 'n';
		complementTable['X'] = 'X';
		complementTable['x'] = 'x';
		complementTable['R'] = 'Y';
		complementTable['r'] = 'y';
		complementTable['Y'] = 'R';
		complementTable['y'] = 'r';
		complementTable['M'] = 'K';
		complementTable['m'] = 'k';
		complementTable['K'] = 'M';
		complementTable['k'] = 'm';
		complementTable['W'] = 'W';
		complementTable['w'] = 'w';
		complementTable['S'] = 'S';
		complementTable['s'] = 's';
		complementTable['B'] = 'V';
		complementTable['b'] = 'v';
		complementTable['V'] = 'B';
		complementTable['v'] = 'b';
		complementTable['H'] = 'D';
		complementTable['h'] = 'd';
		complementTable['D'] = 'H';
		complementTable['d'] = 'h';
		complementTable[GAP_BYTE] = GAP_BYTE;
		complementTable['#'] = '#';
		for (int i = 0; i < complementTable.length; i++)
			byteComplementTable[i] = (byte) complementTable[i];
	}

	public static char complementChar(char ch) {
		try {
			return complementTable[ch];
		} catch (Exception e) {
		}
		return DNA_UNKNOWN;
	}

	public static String reverseComplement(String dna) {
		if (dna == null || dna.length() < 1)
			return dna;
		int len = dna.length();
		char[] rc = new char[len];
		for (int i = 0; i < len; i++) {
			rc[len - i - 1] = complementChar(dna.charAt(i));
		}
		return new String(rc);
	}

	public static byte[] reverseComplement(byte[] dna) {
		if (dna == null || dna.length < 1)
			return dna;
		int len = dna.length;
		byte[] rc = new byte[len];
		for (int i = 0; i < len; i++) {
			rc[len - i - 1] = byteComplementTable[dna[i]];
		}
		return rc;
	}

	public static boolean isKnownBase(char ch) {
		try {
			return complementTable[ch] != DNA_UNKNOWN;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns true if the character is not a nucleotide. Ambiguity codes count
	 * as not a nucleotide.
	 */
	public static boolean isNotNucleotide(char ch) {
		if (ch == 'A' || ch == 'a')
			return false;
		if (ch == 'C' || ch == 'c')
			return false;
		if (ch == 'G' || ch == 'g')
			return false;
		if (ch == 'T' || ch == 't')
			return false;
		if (ch == 'U' || ch == 'u')
			return false;
		if (ch == '-')
			return false;

		return true;
	}

	/**
	 * Returns true if the character is not a nucleotide. Ambiguity codes count
	 * as not a nucleotide.
	 */
	public static boolean isNotNucleotide(byte ch) {
		if (ch == 'A' || ch == 'a')
			return false;
		if (ch == 'C' || ch == 'c')
			return false;
		if (ch == 'G' || ch == 'g')
			return false;
		if (ch == 'T' || ch == 't')
			return false;
		if (ch == 'U' || ch == 'u')
			return false;
		if (ch == '-')
			return false;

		return true;
	}

	public static boolean isAmbiguous(char ch) {
		ch = Character.toUpperCase(ch);
		if (ch == 'N')
			return true;
		if (ch == 'R')
			return true;
		if (ch == 'Y')
			return true;
		if (ch == 'M')
			return true;
		if (ch == 'K')
			return true;
		if (ch == 'S')
			return true;
		if (ch == 'W')
			return true;
		if (ch == 'H')
			return true;
		if (ch == 'B')
			return true;
		if (ch == 'V')
			return true;
		if (ch == 'D')
			return true;
		return false;
	}

	public static boolean containsA(char ch) {
		ch = Character.toUpperCase(ch);
		if (ch == 'A')
			return true;
		if (ch == 'N')
			return true;
		if (ch == 'R')
			return true;
		if (ch == 'M')
			return true;
		if (ch == 'W')
			return true;
		if (ch == 'H')
			return true;
		if (ch == 'D')
			return true;
		if (ch == 'V')
			return true;
		return false;
	}

	public static boolean containsC(char ch) {
		ch = Character.toUpperCase(ch);
		if (ch == 'C')
			return true;
		if (ch == 'N')
			return true;
		if (ch == 'Y')
			return true;
		if (ch == 'M')
			return true;
		if (ch == 'S')
			return true;
		if (ch == 'H')
			return true;
		if (ch == 'B')
			return true;
		if (ch == 'V')
			return true;
		return false;
	}

	public static boolean containsG(char ch) {
		ch = Character.toUpperCase(ch);
		if (ch == 'G')
			return true;
		if (ch == 'N')
			return true;
		if (ch == 'R')
			return true;
		if (ch == 'K')
			return true;
		if (ch == 'S')
			return true;
		if (ch == 'B')
			return true;
		if (ch == 'D')
			return true;
		if (ch == 'V')
			return true;
		return false;
	}

	public static boolean containsT(char ch) {
		ch = Character.toUpperCase(ch);
		if (ch == 'T')
			return true;
		if (ch == 'U')
			return true;
		if (ch == 'N')
			return true;
		if (ch == 'Y')
			return true;
		if (ch == 'K')
			return true;
		if (ch == 'W')
			return true;
		if (ch == 'H')
			return true;
		if (ch == 'B')
			return true;
		if (ch == 'D')
			return true;
		return false;
	}

	/**
	 * Converts a u to a t.
	 */
	public static char uracilToThymine(char ch) {
		if (ch == 'u')
			return 't';
		if (ch == 'U')
			return 'T';
		return ch;
	}

	/**
	 * Combines two ambiguous IUPAC codes.
	 */
	public static char combineIupac(char code1, char code2) {
		char upper1 = Character.toUpperCase(code1);
		if (upper1 == Character.toUpperCase(code2))
			return code1;
		if (upper1 == 'N')
			return code1;

		if (isNotNucleotide(code2)) {
			if (code2 == 'N')
				return code2;
			if (code2 == 'n')
				return code2;
			if (DnaUtils.isGap(code2))
				return code1;
			if (containsA(code2))
				code1 = combineIupac(code1, 'A');
			if (containsG(code2))
				code1 = combineIupac(code1, 'G');
			if (containsC(code2))
				code1 = combineIupac(code1, 'C');
			if (containsT(code2))
				code1 = combineIupac(code1, 'T');
			return code1;
		}

		if (code2 == 'A' || code2 == 'a') {
			if (upper1 == 'C')
				return 'M';
			if (upper1 == 'G')
				return 'R';
			if (upper1 == 'T')
				return 'W';
			if (upper1 == 'K')
				return 'D';
			if (upper1 == 'S')
				return 'V';
			if (upper1 == 'Y')
				return 'H';
			if (upper1 == 'B')
				return 'N';
		}
		if (code2 == 'C' || code2 == 'c') {
			if (upper1 == 'A')
				return 'M';
			if (upper1 == 'G')
				return 'S';
			if (upper1 == 'T')
				return 'Y';
			if (upper1 == 'K')
				return 'B';
			if (upper1 == 'R')
				return 'V';
			if (upper1 == 'W')
				return 'H';
			if (upper1 == 'D')
				return 'N';
		}
		if (code2 == 'G' || code2 == 'g') {
			if (upper1 == 'A')
				return 'R';
			if (upper1 == 'C')
				return 'S';
			if (upper1 == 'T')
				return 'K';
			if (upper1 == 'M')
				return 'V';
			if (upper1 == 'W')
				return 'D';
			if (upper1 == 'Y')
				return 'B';
			if (upper1 == 'H')
				return 'N';
		}
		if (code2 == 'T' || code2 == 't') {
			if (upper1 == 'A')
				return 'W';
			if (upper1 == 'C')
				return 'Y';
			if (upper1 == 'G')
				return 'K';
			if (upper1 == 'M')
				return 'H';
			if (upper1 == 'R')
				return 'D';
			if (upper1 == 'S')
				return 'B';
			if (upper1 == 'V')
				return 'N';
		}

		return code1;
	}

	/**
	 * Removes gap symbols from an input string.
	 */
	public static String removeGaps(String input) {
		StringBuffer sb = new StringBuffer(Math.max(16, input.length()));
		for (int i = 0, len = input.length(); i < len; i++) {
			char ch = input.charAt(i);
			if (!isGap(ch))
				sb.append(ch);
		}
		return new String(sb);
	}

	/**
	 * Returns a new smaller array without gap characters, or the input if it
	 * has none.
	 */
	public static byte[] removeGaps(byte[] bases) {
		int count = countGaps(bases);
		if (count == 0)
			return bases;
		byte[] newBases = new byte[bases.length - count];
		int i = 0;
		for (byte b : bases) {
			if (!isGap(b))
				newBases[i++] = b;
		}
		return newBases;
	}

	/**
	 * Returns a new string with all instances of 'ch' removed.
	 */
	public static String removeChar(String input, char ch) {
		if (input == null || input.length() == 0)
			return input;
		StringBuffer sb = new StringBuffer(input.length());
		for (int i = 0, len = input.length(); i < len; i++) {
			char ch2 = input.charAt(i);
			if (ch2 != ch)
				sb.append(ch2);
		}
		return new String(sb);
	}

	/**
	 * Counts the number of gap characters in a sequence.
	 */
	public static int countGaps(byte[] bases) {
		int gaps = 0;
		if (bases != null)
			for (byte b : bases) {
				if (isGap(b))
					gaps++;
			}
		return gaps;
	}

	/**
	 * Returns the number of instances of the character "ch" in the string.
	 */
	public static int countChar(String str, char ch) {
		int count = 0;
		if (str != null)
			for (int i = 0, len = str.length(); i < len; i++) {
				char ch2 = str.charAt(i);
				if (ch2 == ch)
					count++;
			}

		return count;
	}

	/**
	 * Returns the number of instances of the byte "ch" in the array.
	 */
	public static int countByte(byte[] bases, byte ch) {
		int count = 0;
		if (bases != null)
			for (int i = 0, len = bases.length; i < len; i++) {
				byte ch2 = bases[i];
				if (ch2 == ch)
					count++;
			}

		return count;
	}

	/**
	 * Returns the number of instances of the character "ch" in the string. Not
	 * case sensitive.
	 */
	public static int countCharIgnoreCase(String str, char ch) {
		str = str.toUpperCase();
		ch = Character.toUpperCase(ch);
		return countChar(str, ch);
	}

	/**
	 * Counts the number of gap characters at the beginning of a sequence.
	 */
	public static int countLeadingGaps(byte[] bases) {
		if (bases == null)
			return 0;
		int gaps = 0;
		for (int i = 0; i < bases.length; i++) {
			byte b = bases[i];
			if (isGap(b))
				gaps++;
			else
				break;
		}
		return gaps;
	}

	/**
	 * Counts the number of gap characters at the end of a sequence.
	 */
	public static int countTrailingGaps(byte[] bases) {
		if (bases == null)
			return 0;
		int gaps = 0;
		for (int i = bases.length - 1; i >= 0; i--) {
			byte b = bases[i];
			if (isGap(b))
				gaps++;
			else
				break;
		}
		return gaps;
	}

	/**
	 * Returns the base that the IUPAC code resolves to at the given position.
	 */
	public static char iupacBaseAt(char ch, int position) {
		ch = Character.toUpperCase(ch);
		if (!isAmbiguous(ch))
			return ch;

		if (position == 0)
			return primaryBase(ch);

		if (isTwoBaseCode(ch))
			return alternateBase(ch);

		if (ambiguityTable[5].length() == 0)
			return containedBase(ch, position);

		if (isThreeBaseCode(ch)) {
			switch (ch) {
			case 'V':
				return ambiguityTable[2].charAt(Math.min(position, 2));
			case 'B':
				return ambiguityTable[1].charAt(Math.min(position, 2));
			case 'D':
				return ambiguityTable[3].charAt(Math.min(position, 2));
			default:
				return ambiguityTable[0].charAt(Math.min(position, 2));
			}
		}

		// four base code
		return ambiguityTable[5].charAt(position);
	}

	/**
	 * Returns the base at the given position (the last one past the end)
	 * among the bases A, C, G, T that the code stands for.
	 */
	private static char containedBase(char ch, int position) {
		char found = ch;
		for (byte b : bases) {
			char base = (char) b;
			if (intersectBases(ch, base) != '#') {
				found = base;
				if (position-- == 0)
					break;
			}
		}
		return found;
	}

	/**
	 * Returns an array where all ambiguous bases are resolved to their primary
	 * or alternate resolution.
	 */
	public static char[] resolveBases(char[] ambigSeq, boolean preferred) {
		char newSeq[] = new char[ambigSeq.length];
		for (int i = 0; i < ambigSeq.length; i++)
			newSeq[i] = resolveBase(ambigSeq[i], preferred);
		return newSeq;
	}

	/**
	 * Resolves an ambiguous base to its primary or alternate resolution.
	 */
	private static char resolveBase(char base, boolean pickPrimary) {
		char upper = Character.toUpperCase(base);
		if (isNotNucleotide(base) && upper != 'N' && upper != 'X'
				&& isKnownBase(base)) {
			if (pickPrimary)
				base = primaryBase(base);
			else
				base = alternateBase(base);
		}
		return base;
	}

	/**
	 * Counts characters for which DnaUtils.isNotNucleotide(byte) returns true.
	 */
	public static int countNonNucleotide(byte bases[]) {
		if (bases == null)
			return 0;
		int count = 0;
		for (int i = 0; i < bases.length; i++) {
			if (isNotNucleotide(bases[i])) {
				count++;
			}
		}

		return count;
	}

	/**
	 * Counts characters for which DnaUtils.isNotNucleotide(char) returns true.
	 */
	public static int countNotNucleotide(String bases) {
		if (bases == null)
			return 0;
		int count = 0;
		for (int i = 0; i < bases.length(); i++) {
			if (isNotNucleotide(bases.charAt(i))) {
				count++;
			}
		}

		return count;
	}

	/**
	 * Counts characters for which DnaUtils.isAmbiguous(char) returns true.
	 */
	public static int countAmbiguous(String bases) {
		if (bases == null)
			return 0;
		int count = 0;
		for (int i = 0; i < bases.length(); i++) {
			if (isAmbiguous(bases.charAt(i))) {
				count++;
			}
		}

		return count;
	}

	/**
	 * Counts characters for which DnaUtils.isThreeBaseCode(char) returns true.
	 */
	public static int countThreeBaseCodes(String bases) {
		if (bases == null)
			return 0;
		int count = 0;
		for (int i = 0; i < bases.length(); i++) {
			if (isThreeBaseCode(bases.charAt(i))) {
				count++;
			}
		}

		return count;
	}

	/**
	 * Returns true if this is an R, Y, M, K, W, or S.
	 */
	public static boolean isTwoBaseCode(char ch) {
		ch = Character.toUpperCase(ch);
		if (ch == 'R')
			return true;
		if (ch == 'Y')
			return true;
		if (ch == 'M')
			return true;
		if (ch == 'K')
			return true;
		if (ch == 'W')
			return true;
		if (ch == 'S')
			return true;
		return false;
	}

	/**
	 * Returns true if this is an B, V, D, or H.
	 */
	public static boolean isThreeBaseCode(char ch) {
		ch = Character.toUpperCase(ch);
		if (ch == 'B')
			return true;
		if (ch == 'V')
			return true;
		if (ch == 'D')
			return true;
		if (ch == 'H')
			return true;
		return false;
	}

	/**
	 * Returns the first of A, C, G that the code stands for, otherwise T.
	 */
	public static char primaryBase(char ch) {
		if (containsA(ch))
			return 'A';
		if (containsC(ch))
			return 'C';
		if (containsG(ch))
			return 'G';
		return 'T';
	}

	/**
	 * Returns the first of T, G, C that the code stands for, otherwise A.
	 */
	public static char alternateBase(char ch) {
		if (containsT(ch))
			return 'T';
		if (containsG(ch))
			return 'G';
		if (containsC(ch))
			return 'C';
		return 'A';
	}

	/**
	 * Resolves an ambiguous base to its primary base, or to its alternate base
	 * if the primary one equals 'exclude'. Nucleotides, three base codes and
	 * some other codes are returned unchanged.
	 */
	public static char differentBase(char ch, char exclude) {
		if (!isNotNucleotide(ch) || isThreeBaseCode(ch)
				|| ambiguityTable[4].indexOf(ch) >= 0) {
			return ch;
		}

		char def = primaryBase(ch);
		char alt = alternateBase(ch);
		if (Character.toUpperCase(def) == Character.toUpperCase(exclude)) {
			return alt;
		}
		return def;
	}

	/**
	 * Returns a base which is common to both inputs. For instance, 'A' and 'W'
	 * yield 'A', since both A and W respond true when passed to
	 * "DnaUtils.containsA(char)".
	 * 
	 * If the inputs have no base in common, '#' is returned.
	 */
	public static char intersectBases(char ch1, char ch2) {
		char result = '#';
		if (!isNotNucleotide(ch1) && !isNotNucleotide(ch2)) {
			if (Character.toUpperCase(ch1) == Character.toUpperCase(ch2))
				result = ch1;
		} else {
			if (containsA(ch1) && containsA(ch2))
				result = 'A';
			if (containsC(ch1) && containsC(ch2)) {
				if (result == '#')
					result = 'C';
				else
					result = combineIupac(result, 'C');
			}

			if (containsG(ch1) && containsG(ch2)) {
				if (result == '#')
					result = 'G';
				else
					result = combineIupac(result, 'G');
			}

			if (containsT(ch1) && containsT(ch2)) {
				if (result == '#')
					result = 'T';
				else
					result = combineIupac(result, 'T');
			}
		}

		// lower-case if either input was lower
		if (result != '#') {
			if (Character.isLowerCase(ch1) || Character.isLowerCase(ch2))
				result = Character.toLowerCase(result);
		}
		return result;
	}

	public static byte randomBase() {
		return bases[random.nextInt(4)];
	}

	/**
	 * Replaces every base that is not A, C, G or T with a random base and
	 * returns the number of replaced bases.
	 */
	public static int randomizeNonAcgt(byte[] seq) {
		int count = 0;
		for (int i = 0; i < seq.length; i++) {
			byte curBase = seq[i];
			boolean isAor = curBase != 'A' && curBase != 'C' && curBase != 'G'
					&& curBase != 'T' && curBase != 'a' && curBase != 'c'
					&& curBase != 'g' && curBase != 't';

			if (isAor) {
				seq[i] = randomBase();
				count++;
			}
		}
		return count;
	}

	/**
	 * Sums the size of all buffers in the collection.
	 */
	public static int sumSizes(Collection<? extends Buffered> buffers) {
		int size = 0;
		for (Buffered b : buffers) {
			size += b.size();
		}
		return size;
	}

	/**
	 * Decodes the string table from two pools of length-prefixed chunks, the
	 * first decoded with key 32, the second with key 10.
	 */
	private static String[] decodeStrings() {
		String[] res = new String[6];
		int count = 0;
		String pool = "";
		int length = pool.length();
		char chunkLength = 3;
		int pos = -1;
		int key = 32;
		java.util.Arrays.fill(res, "");
		while (true) {
			pos++;
			String str = length > 0 ? pool.substring(pos, pos + chunkLength) : "";
			res[count++] = decodeString(key, toXorChars(str));
			if ((pos += chunkLength) < length) {
				chunkLength = pool.charAt(pos);
				continue;
			}
			if (key == 10)
				return res;
			pool = "";
			length = pool.length();
			chunkLength = 4;
			pos = -1;
			key = 10;
		}
	}

	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x11;
		return chars;
	}

	private static String decodeString(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			char ch = chars[i];
			int mask;
			switch (i % 7) {
			case 0:
				mask = 52;
				break;
			case 1:
				mask = 84;
				break;
			case 2:
				mask = 82;
				break;
			case 3:
				mask = 18;
				break;
			case 4:
				mask = 5;
				break;
			case 5:
				mask = 125;
				break;
			default:
				mask = 17;
				break;
			}
			chars[i] = (char) (ch ^ (key ^ mask));
		}
		String str = new String(chars);
		str = str.intern();
		return str;
	}
}
