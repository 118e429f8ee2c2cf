/*
 * Finds where each enzyme's recognition pattern occurs in a byte sequence and maps each enzyme
 * name to its set of positions. findSites walks the enzyme list and hands each entry to scanEnzyme
 * through storeSites. scanEnzyme runs one strand pass and, for entries whose isActive is false, a
 * second pass, then applies computeShifted with the KeyIndex. Base comparison goes through
 * matchesBase, which maps each sequence code to the pattern codes it accepts. The running flag,
 * cleared by stop, ends the enzyme loop and makes findSites return an empty map.
 */
package seq;

import java.util.Iterator;
import keyserver.KeyIndex;

public class SiteFinder {
	private boolean running;
	/**
	 * Prefix written to the log, followed by the enzyme name, when an entry has no pattern for a
	 * strand.
	 */
	private static final String tag = xorDecode(89, toXorChars(""));

	public SiteFinder() {
		this.running = true;
	}

	public TypedKeyMap findSites(byte[] bytes, byte[] keySeparators, char separatorValue,
			NamedItemList enzymeList, boolean hierarchicalIndex) {
		// One KeyIndex is built per call and shared by every enzyme's position shifting.
		KeyIndex index = new KeyIndex(keySeparators, separatorValue);
		int guard = Setting.getGuard();
		Iterator iter = enzymeList.iterator();
		TypedKeyMap result = new TypedKeyMap();
		// The loop also continues only while Setting.getGuard() is non-zero; running is rechecked
		// before each enzyme, so stop takes effect after the current one.
		while (iter.hasNext() && this.running && (guard != 0)) {
			SeqEntry enzyme = (SeqEntry) iter.next();
			storeSites(bytes, enzyme, result, hierarchicalIndex, index);
			if (guard != 0) {
				continue;
			}
		}
		// a stopped scan yields an empty result
		if (!this.running)
			result = new TypedKeyMap();
		return result;
	}

	private void storeSites(byte[] bytes, SeqEntry enzyme, TypedKeyMap resultIndex, boolean hierarchicalIndex,
			KeyIndex keyIndex) {
		RangeSet3 sites = scanEnzyme(bytes, enzyme, hierarchicalIndex, keyIndex);
		// An enzyme name seen twice keeps whatever put leaves for the later entry.
		resultIndex.put(enzyme.getName(), sites);
	}

	public RangeSet3 scanEnzyme(byte[] bytes, SeqEntry enzyme, boolean hierarchicalIndex,
			KeyIndex keyIndex) {
		RangeSet3 result = new RangeSet3();
		scanStrand(bytes, enzyme, true, result, hierarchicalIndex);
		// Only entries whose isActive is false get the second pass over their alternate pattern.
		if (!enzyme.isActive()) {
			scanStrand(bytes, enzyme, false, result, hierarchicalIndex);
		}
		result.computeShifted(keyIndex);
		return result;
	}

	private void scanStrand(byte[] bytes, SeqEntry enzyme, boolean reverse, RangeSet3 result,
			boolean hierarchicalIndex) {
		int guard = Setting.getGuard();
		// The pass with reverse true reads getSequence, the other reads getAlternate.
		NamedCount sequenceCount = reverse ? enzyme.getSequence() : enzyme.getAlternate();
		// A missing pattern is logged and that pass adds no positions, but the other pass still
		// runs.
		if (sequenceCount == null) {
			AppRuntime.logLine(tag + enzyme.getName());
			return;
		}
		String sequence = sequenceCount.getName();
		// The count is an offset added to every match index to give the stored position.
		int shift = sequenceCount.getCount();
		int end = bytes.length;
		for (int i = 0; i < end; ++i) {
			if (matchesAt(bytes, i, sequence, hierarchicalIndex)) {
				// With hierarchicalIndex true, i=10, shift=-3, end=100 gives 7, while i=1 gives -2
				// and is rejected as -1; otherwise i=1 gives 98 and i=98 with shift 5 gives 3.
				int position = wrapPosition(i, shift, end, hierarchicalIndex);
				// When the guard is non-zero, rejected positions (-1) are dropped.
				if (position >= 0 || (guard == 0)) {
					result.addValue(position);
				}
			}
			if (guard == 0) {
				break;
			}
		}
	}

	// linear sequences reject positions outside the range, circular ones wrap around
	private int wrapPosition(int i, int shift, int end, boolean hierarchicalIndex) {
		shift += i;
		if (hierarchicalIndex) {
			// Zero is rejected as well as values at or beyond end, since the test is strictly
			// greater than 0.
			return ((shift) > 0) && ((shift) < end) ? shift : -1;
		}
		if (shift < 0) {
			return shift + end;
		}
		if (shift >= end) {
			shift -= end;
		}
		return shift;
	}

	private boolean matchesAt(byte[] bytes, int offset, String pattern, boolean hierarchicalIndex) {
		int end = bytes.length;
		int guard = Setting.getState();
		for (int j = 0; j < pattern.length(); ++j) {
			int i = offset + j;
			if (guard != 0)
				return (i & 1) != 0;
			// Past the end, a pattern fails when hierarchicalIndex is true, otherwise the index
			// wraps to the sequence start.
			if (i >= end) {
				if (hierarchicalIndex)
					return false;
				i -= end;
			}
			// Any single mismatching base ends the comparison as a non-match.
			if (!matchesBase((char) bytes[i], pattern.charAt(j)))
				return false;
			if (guard == 0) {
				continue;
			}
			break;
		}
		return (1 & 1) != 0;
	}

	/**
	 * Both chars are uppercased first, so case never affects a match; e.g. base 'r' with pattern
	 * 'v' reaches matchesRCode and succeeds.
	 */
	public boolean matchesBase(char base, char pattern) {
		base = Character.toUpperCase(base);
		pattern = Character.toUpperCase(pattern);
		switch (base) {
		case 'A':
			return DnaUtils.containsA(pattern);
		case 'C':
			return DnaUtils.containsC(pattern);
		case 'D':
			return this.matchesDCode(pattern);
		case 'G':
			return DnaUtils.containsG(pattern);
		case 'H':
			return this.matchesHCode(pattern);
		case 'B':
			return this.matchesBCode(pattern);
		case 'V':
			return this.matchesVCode(pattern);
		case 'N':
			return pattern == 'N';
		case 'T':
			return DnaUtils.containsT(pattern);
		case 'R':
			return this.matchesRCode(pattern);
		case 'Y':
			return this.matchesYCode(pattern);
		case 'M':
			return this.matchesMCode(pattern);
		case 'K':
			return this.matchesKCode(pattern);
		case 'S':
			return this.matchesSCode(pattern);
		case 'W':
			return this.matchesWCode(pattern);
		}
		// Characters outside the handled codes, such as 'U' or '-', never match any pattern.
		return false;
	}

	private boolean matchesWCode(char pattern) {
		// A sequence W matches only patterns that cover both A and T: W, H, D or N.
		return pattern == 'W' || pattern == 'H' || pattern == 'D' || pattern == 'N';
	}

	private boolean matchesRCode(char code) {
		return code == 'R' || code == 'D' || code == 'V' || code == 'N';
	}

	private boolean matchesKCode(char code) {
		return code == 'K' || code == 'B' || code == 'D' || code == 'N';
	}

	private boolean matchesYCode(char code) {
		return code == 'Y' || code == 'B' || code == 'H' || code == 'N';
	}

	private boolean matchesSCode(char code) {
		return code == 'S' || code == 'B' || code == 'V' || code == 'N';
	}

	private boolean matchesMCode(char code) {
		return code == 'M' || code == 'H' || code == 'V' || code == 'N';
	}

	private boolean matchesBCode(char i) {
		return i == 'B' || i == 'N';
	}

	private boolean matchesHCode(char i) {
		return i == 'H' || i == 'N';
	}

	private boolean matchesDCode(char i) {
		return i == 'D' || i == 'N';
	}

	private boolean matchesVCode(char i) {
		return i == 'V' || i == 'N';
	}

	/**
	 * Only sets the flag; the scan in progress notices it at the next enzyme and then discards its
	 * partial result.
	 */
	public void stop() {
		this.running = false;
	}

	private static char[] toXorChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 79;
		}
		return chars;
	}

	// XORs each char with the key and a mask that repeats every 7 positions
	private static String xorDecode(int key, char[] chars) {
		for (int index = 0, length = chars.length; index < length; ++index) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 2;
				break;
			case 1:
				mask = 44;
				break;
			case 2:
				mask = 90;
				break;
			case 3:
				mask = 53;
				break;
			case 4:
				mask = 25;
				break;
			case 5:
				mask = 65;
				break;
			default:
				mask = 79;
				break;
			}
			chars[index] ^= key ^ mask;
		}
		return new String(chars).intern();
	}

}
