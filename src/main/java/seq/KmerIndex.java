/*
 * Picks k-mer start positions in sequences and keeps a growing MembershipFilter of the k-mers
 * found at the chosen positions. During construction, each trusted sequence is first matched
 * against k-mers already recorded. refine then adds stride-spaced positions past the tail, before
 * the first hit and inside wide gaps, keeping those the optional filter accepts and recording
 * their k-mers. selectPositions later reports every window whose encoded value the recorded set
 * might contain. The create factory hands stride 1 to UnitKmerIndex instead.
 */
package seq;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class KmerIndex {

	int kmerLength;
	int stride;
	/**
	 * Optional filter that decides which scanned windows are kept; null keeps every window.
	 */
	private MembershipFilter filter;
	/**
	 * Canonical k-mers at kept positions; it grows during construction and is read by accepts and
	 * selectFromSequence.
	 */
	MembershipFilter kmers;

	public static KmerIndex create(int kmerLength, int stride, Collection<? extends Buffered> trusted,
			MembershipFilter filter) {
		// With stride 1 the trusted collection is not used, and the filter alone decides
		// membership.
		if (stride == 1)
			return new UnitKmerIndex(kmerLength, filter, null);
		return new KmerIndex(kmerLength, stride, trusted, filter);
	
	}

	/**
	 * Lets subclasses assign the fields themselves.
	 */
	KmerIndex() {}

	private KmerIndex(int kmerLength, int stride, Collection<? extends Buffered> trusted,
			MembershipFilter filter) {
		this.filter = filter;

		if (logger.isLoggable(level))
			logger.log(level, messages[4] + stride + messages[1] + trusted.size());
		this.kmerLength = kmerLength;
		this.stride = stride;

		// Capacity is 100 per trusted sequence without a filter; otherwise it is the filter's
		// count divided by stride minus one, floored at 1 so the divisor is never zero. For
		// example, size 1000 with stride 4 gives 333.
		int maxUniqueKmers = filter == null ? 100 * trusted.size() : filter.size() / Math.max(1, stride - 1); 
		kmers = new MembershipFilter(kmerLength, maxUniqueKmers);

		int totalLength = 0;
		int totalKmers = 0;
		int totalEntries = 0;
		
		// Order matters: k-mers recorded for one sequence become matchable by selectFromSequence
		// for the sequences after it.
		for (Buffered b : trusted) {
			byte[] array = b.toByteArray();
			if (logger.isLoggable(level)) 
				logger.log(level, messages[11] + stride + messages[7] + new String(array));
			// Counts the windows in this sequence, used only for the summary log.
			totalLength += array.length - kmerLength + 1;
			PrimitiveList p = selectFromSequence(array);
			totalKmers += p.size();
			p = refine(p, array);
			totalEntries += p.size();
		}

		if (logger.isLoggable(level)) 
			logger.log(level, messages[15] + stride + messages[20] + totalLength + messages[10] + totalKmers + messages[9] + totalEntries);

		if (logger.isLoggable(level)) 
			logger.log(level, messages[19] + kmers.size());
	}

	/**
	 * Returns the offsets, taken from the codec's delay, of windows that accepts admits; codec
	 * values of -1 are skipped.
	 */
	public PrimitiveList selectPositions(byte[] seq) {
		if (logger.isLoggable(level)) 
			logger.log(level, messages[18] + new String(seq) + " " + seq.length);
		PrimitiveList p = PrimitiveList.ofShort(1 + seq.length / stride);
		int last = seq.length - kmerLength + 1;
		long v;
		keyserver.Base4Codec codec = new keyserver.Base4Codec (kmerLength, seq);
		while (codec.hasMore()) { 
			v = codec.next();
			if (v == -1) continue;
			if (accepts(v)) {
				int x = codec.delay(); 
				p.add(x);
				if (logger.isLoggable(level)) 
					logger.log(level, x + " ");
			}
		}
		return p;
	}

	boolean accepts(long v) {
		// A null kmers set admits every value.
		return (kmers == null || kmers.mightContainHash(v));
	}

	/**
	 * scanTail appends after the last hit, extendBackward prepends before the first hit, and
	 * fillGaps fills between neighbours, so an ascending input list stays ascending.
	 */
	PrimitiveList refine(PrimitiveList p, byte[] seq) {
		if (logger.isLoggable(level)) 
			logger.log(level, messages[8]);
		scanTail(seq, p);
		// Still empty means that no stride-spaced window from offset 0 passed the filter.
		if (p.size() == 0) return p;
		
		if (p.get(0) >= stride) {
			p = extendBackward(seq, p);
		}
		if (p.size() > 1) {
			p = fillGaps(seq, p);
		}

		return p;
	}

	/**
	 * Builds a new list in which each gap wider than stride is scanned in stride steps from the
	 * earlier position. For example, with stride 4, positions 2 and 13 cause offsets 6 and 10 to
	 * be checked.
	 */
	private PrimitiveList fillGaps(final byte[] seq, PrimitiveList p) {
		int last = p.get(0);
		PrimitiveList p2 = PrimitiveList.ofInt(p.size());
		final String format = messages[17];
		p2.add(last);
		for (int i = 1; i < p.size(); i++) {
			int current = p.get(i);

			int distance = current - last;
			if (distance > stride) {
				scanRange(last, current, seq, filter, format, p2);
			}
			p2.add(current);
			last = current;
		}
		return p2;
	}

	/**
	 * Steps back from the first position to 0. For example, first 10 with stride 4 checks 6 and
	 * then 2. The hits, collected in descending order, are reversed in front of p, giving 2, 6,
	 * 10, and so on.
	 */
	private PrimitiveList extendBackward(byte[] seq, PrimitiveList p) {
		PrimitiveList xl = PrimitiveList.ofShort(20);
		int last = p.get(0);
		for (int i = last - stride; i >= 0; i-=stride) {
			byte[] e = windowAt(seq, i);
			if (filter == null || filter.mightContain(e)) {
				xl.add(i);
				kmers.add(e);
				if (logger.isLoggable(level)) 
					logger.log(level, messages[0] + i);
			} 
		}

		// If nothing was accepted, the original list is returned unchanged.
		if (xl.size() == 0) 
			return p;
		
		PrimitiveList l2 = PrimitiveList.ofShort(p.size() + xl.size());
		int i;
		for (i = xl.size() - 1; i >= 0; i--) {
			l2.add(xl.get(i));
		}
		
		for (i = 0; i < p.size(); i++) {
			l2.add(p.get(i));
		}
		p = l2;
		return p;

	}

	private void scanTail(byte[] seq, PrimitiveList p) {
		int last;
		if (p.size() == 0) {
			// Starting from -stride makes the first checked offset 0.
			last = - stride;
		} else last = p.get(p.size() - 1);

		// The bound keeps every window inside seq; hits are appended to p in place.
		int outerlen = seq.length - kmerLength + 1;
		String dir = messages[3];
		scanRange(last, outerlen, seq, filter, dir, p);
	}

	private void scanRange(int last, int outerlen, byte[] seq, MembershipFilter filter2,
			String dir, PrimitiveList p) {
		// Checks last+stride, last+2*stride and so on below outerlen; each accepted window also
		// adds its canonical k-mer to kmers.
		for (int i = last + stride; i < outerlen; i+=stride) {
			byte[] e = windowAt(seq, i);
			if (filter2 == null || filter2.mightContain(e)) {
				p.add(i);
				kmers.add(e);
				if (logger.isLoggable(level)) 
					logger.log(level, dir + messages[2] + i);
			} else if (logger.isLoggable(level)) {
				logger.log(level, 
						messages[12] + dir + 
						messages[16] + i + 
						messages[14]
						+ filter2.mightContain(e));
			}
		}
	}

	private PrimitiveList selectFromSequence(byte[] seq) {
		PrimitiveList p = PrimitiveList.ofShort(seq.length / stride);
		if (logger.isLoggable(level)) 
			logger.log(level, messages[6]);

		long v;
		// Scanning is skipped while kmers is empty.
		if (kmers.size() > 0) {
			keyserver.Base4Codec codec = new keyserver.Base4Codec (kmerLength, seq);
			while (codec.hasMore()) { 
				v = codec.next();
				if (v == -1) continue;
				if (kmers.mightContainHash(v)) {
					int x = codec.delay(); 
					if (logger.isLoggable(level)) 
						logger.log(level, messages[5] + x);
					p.add(x);
				}
			}
		}
		return p;
	}

	/**
	 * Copies kmerLength bytes from offset i and returns the canonical form, the same form that
	 * kmers stores; i + kmerLength must not exceed seq.length.
	 */
	private byte[] windowAt(byte[] seq, int i) {
		byte[] e = new byte[kmerLength];
		System.arraycopy(seq, i, e, 0, kmerLength);
		return KmerTable.canonicalKmer(e);
	}

	public MembershipFilter getFilter() {
		return filter;
	}

	/**
	 * UnitKmerIndex sets the private filter through this method.
	 */
	public void setFilter(MembershipFilter filter) {
		this.filter = filter;
	}

	/**
	 * Declared before logger, since the logger name is messages[13] and static fields initialise
	 * in textual order.
	 */
	private static final String[] messages = decodeMessages();
	private static final Logger logger = keyserver.LogSetup.getLogger(messages[13]);
	/**
	 * Non-final, so the level of every log call here can be changed at run time.
	 */
	static Level level = Level.FINE; 

	/**
	 * XORs each char in place with key and with a mask chosen by its index modulo 7, then interns
	 * the result.
	 */
	private static String decryptString(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 26;
				break;
			case 1:
				mask = 117;
				break;
			case 2:
				mask = 56;
				break;
			case 3:
				mask = 22;
				break;
			case 4:
				mask = 106;
				break;
			case 5:
				mask = 59;
				break;
			default:
				mask = 63;
				break;
			}
			chars[i] ^= key ^ mask;
		}
		return new String(chars).intern();
	}

	private static char[] decodeChars(String text) {
		final char[] chars = text.toCharArray();
		// Only a single-char input is altered; longer input passes through unchanged.
		if (1 == chars.length) {
			chars[0] ^= 63;
		} 
	
		return chars;
	}

	// The message table is stored in two encoded blocks, each decoded with its own key.
	private static String[] decodeMessages() {
		String[] msgs = new String[21];
		// Pre-filled so that slots no block reaches hold empty strings instead of null.
		java.util.Arrays.fill(msgs, "");
		int count = decodeBlock("", 30, 120, msgs, 0);
		decodeBlock("", 20, 55, msgs, count);
		return msgs;
	}

	// Every chunk after the first is preceded by a char holding its length.
	private static int decodeBlock(String data, int chunk, int key, String[] out, int count) {
		// Writes decoded chunks into out starting at count and returns the next free index, so the
		// next block can continue from there.
		int length = data.length();
		int pos = -1;
		while (true) {
			// Starting at -1 makes the first chunk begin at 0; after that, the increment steps
			// over each length char.
			pos++;
			out[count++] = decryptString(key, decodeChars(length > 0 ? data.substring(pos, pos + chunk) : ""));
			pos += chunk;
			if (pos >= length)
				return count;
			chunk = data.charAt(pos);
		}
	}

}
