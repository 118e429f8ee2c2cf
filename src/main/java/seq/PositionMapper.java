package seq;

import keyserver.Aligner2;
import keyserver.KeyIndex;
import keyserver.PairwiseAligner;
import keyserver.SpanStats;

/**
 * Determines the reference positions on the used reference sequence
 * for an arbitrary compared sequence.
 *
 */

public class PositionMapper {
	
	private boolean valid = true;
	
	private keyserver.SpanStats bestMatch;
	private keyserver.KeyIndex startKey, endKey;
	private int offset;
	private boolean reversed;
	private int length;

	private static final String[] messages;

	static {
		String[] found = new String[4];
		java.util.Arrays.fill(found, "");
		int n = unpack("", '#', 17, found, 0);
		unpack("", '\u001c', 37, found, n);
		messages = found;
	}

	public PositionMapper(String ref1, String ref2)
	{
		length = ref2.length();

		Aligner2 aligner = createAligner(ref1);
		SpanStats ss1 = alignWith (aligner, ref1, ref2);
		SpanStats ss2 = alignWith (aligner, ref1, DnaUtils.reverseComplement(ref2));

		int l1 = ss1 == null ? -1 : ss1.getAlignLength();
		int l2 = ss2 == null ? -1 : ss2.getAlignLength();
		
		if (l2 > l1) {
			bestMatch = ss2;
			reversed = true;
		} else {
			bestMatch = ss1;
			reversed = false;
		}
		
		if (bestMatch == null) {
			valid = false;
		} else {
			if (bestMatch.getIdentity() < 70) {
				valid = false;
			}
		}

		if (bestMatch != null) {
			String alignedRef = bestMatch.getTextA();
			String aligned = bestMatch.getTextB();
			startKey = new KeyIndex(alignedRef, '&');
			endKey = new KeyIndex(aligned, '&');

			offset = bestMatch.getMinStart() - bestMatch.getMinB();
		}
	}
	
	private SpanStats alignWith(Aligner2 aligner, String seqA, String seqB)
	{
		return aligner.firstMatch(seqB.getBytes());
	}
	
	private Aligner2 createAligner(String reference)
	{
		byte[] b = reference.getBytes();
		int window = 14;
		int maxHits = 50;
		PairwiseAligner pa = new PairwiseAligner();
		pa.setTraceback(true);
		Aligner2 m = new Aligner2(b);
		m.setWindow(window);
		m.setMaxHits(maxHits);
		m.setContext(pa);
		return m;
	}

	/**
	 * Maps the given reference gene entry to the reference profile.
	 * <p>
	 * Shifts reference start and end to a coordinate system matching original,
	 * unaligned reference sequence and stores them in the entry.
	 * <p>
	 * This object can map more than one entry with this reference profile, if
	 * desired.
	 * @throws ValidationException
	 */
	public void mapPositions(Task s)
			throws ValidationException
	{
	    if (!valid) throw new ValidationException(messages[0]);
	    if (s.isUnset()) throw new ValidationException(messages[2] + s.describe());
	    
	    int sx = s.getStart();
	    int ex = s.getEnd();
	    if (hasGap(sx, ex)) throw new ValidationException(messages[3] + s.describe());
	    
	    sx = mapPosition(sx, true);
	    ex = mapPosition(ex, false);
	    
	    if (reversed) {
	    	// For a reversed match the start is really the *end* of the
	    	// query feature and likewise the end is really the *start*.
	    	int nstart = ex;
	    	int nend = sx;
	    	sx = reverseIndex(nstart, length);
	    	ex = reverseIndex(nend, length);
	    }
	    
	    s.setStartRaw(sx);
	    s.setEndRaw(ex);
	}
	
	private int reverseIndex(int i, int length) {return (length - i - 1);}
	
	private boolean hasGap(int pos1, int pos2)
	{
		int sx = shiftOffset(pos1);
		int ex = shiftOffset(pos2);
		
		int low = Math.max(0, offset);
		int high = offset + bestMatch.getMaxB();
		
		if (ex < low) return true;
		if (sx > high) return true;
		
		sx = Math.max(sx, low);
		ex = Math.min(ex, high);
		
		if (offset > 0) {
			sx -= offset;
			ex -= offset;
		}
		
		String seq = bestMatch.getTextB().substring(sx, ex + 1);
		for (int k = 0; k < seq.length(); k++) {
			char c = seq.charAt(k);
			if (c != '&') return false; // Negative match.
		}
		return true;
	}

	private int findBoundary(int e, boolean forward)
			throws ValidationException
	{
		String aligned = bestMatch.getTextB();
		int bp = e;
		int inc = forward ? 1 : -1;
		int end = forward ? aligned.length() : -1;
		bp += inc;
		while (bp != end && isMarkedAt(bp)) bp += inc;
		if (bp == end) {
			throw new ValidationException(messages[1]);
		}
		return bp;
	}

	/**
	 * Checks whether the aligned compare sequence has a gap at the given index.
	 */
	private boolean isMarkedAt(int dx)
	{
		String compare = bestMatch.getTextB();
		if (dx < 0 || dx >= compare.length()) return false;
		return compare.charAt(dx) == '&';
	}

	private int mapPosition(int position, boolean start)
			throws ValidationException
	{
		int aligned = shiftOffset(position) - offset;
		// A position on a gap moves to the next non-gap position in the mapping direction.
		if (isMarkedAt(aligned)) aligned = findBoundary(aligned, start);
		return Math.min(Math.max(endKey.gapsBefore(aligned), 0), bestMatch.getMaxB());
	}

	
	private int shiftOffset(int position)
	{
		return position + startKey.countBelow(position);
	}
	
	public boolean isValid()
	{
		return valid;
	}

	/**
	 * Splits a packed string into length-prefixed chunks and decodes each one.
	 */
	private static int unpack(String packed, int size, int key, String[] out, int n)
	{
		int pos = 0;
		while (true) {
			out[n++] = decode(key, toChars(packed.length() > 0 ? packed.substring(pos, pos + size) : ""));
			pos += size;
			if (pos >= packed.length()) return n;
			size = packed.charAt(pos++);
		}
	}

	private static char[] toChars(String s)
	{
		char[] cs = s.toCharArray();
		if (cs.length == 1) cs[0] ^= 0x15;
		return cs;
	}

	private static String decode(int key, char[] cs)
	{
		for (int k = 0; k < cs.length; k++) {
			int mask;
			switch (k % 7) {
			case 0: mask = 115; break;
			case 1: mask = 55; break;
			case 2: mask = 67; break;
			case 3: mask = 24; break;
			case 4: mask = 5; break;
			case 5: mask = 127; break;
			default: mask = 21; break;
			}
			cs[k] = (char) (cs[k] ^ (key ^ mask));
		}
		return new String(cs).intern();
	}

}
