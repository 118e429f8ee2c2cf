package seq;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Holds all overlapping pairs.
 * 
 */
class PairTable {
	/** AlignContext for this PairTable. */
	final AlignContext context;

	/** Number of SequencePairs in this PairTable. */
	private int pairCount;
	/** Array of SequencePairs to align in this PairTable. */
	private SequencePair[] pairs;

	/**
	 * Construct a PairTable.
	 * 
	 * @param c the AlignContext for this PairTable.
	 * @param o2 the OverlapIndex.
	 */
	public PairTable(AlignContext c, OverlapIndex o2) {
		context = c;

		Set<SequencePair> pairs = new LinkedHashSet<SequencePair>();

		for (Item i : OverlapIndex.keysOf(o2)) {
			Vector<SymbolChain> dis = OverlapIndex.bucketOf(o2, i);
			if (dis != null && dis.size() > 1) {
				addPairs(dis, pairs);
			}
		}

		/** Insert all the pairs into this PairTable. */
		pairCount = pairs.size();
		this.pairs = pairs.toArray(new SequencePair[pairCount]);

		/** Gather the data to order them. */
		for (SequencePair p : this.pairs) {
			p.tally();
		}

		/** Order them. */
		Arrays.sort(this.pairs, new PairOrder(context));

		AlignContext.logger.fine(strings[2]);
		for (SequencePair p : this.pairs) {
			AlignContext.logger.fine(p.sharedCount + strings[0] + p.first.getDescription() + strings[1]
					+ p.second.getDescription() + "\n");
		}
	}

	/**
	 * Insert all combinations of SymbolChains in the given vector.
	 * 
	 * @param dis the SymobolChains.
	 * @param fill the set to collect them.
	 */
	private void addPairs(Vector<SymbolChain> dis, Set<SequencePair> fill) {
	    int last = dis.size();

		for (int i = 0;i < last - 1;i++) {
		    SymbolChain first = dis.elementAt(i);
		    for (int j = i + 1;j < last;j++) {
		        SymbolChain second = dis.elementAt(j);
		        if (fill.add(new SequencePair(context, first, second)))
					AlignContext.logger.fine(strings[3] + first.summary() + strings[1] + second.summary()
							+ "\n");
		    }
		}
	}

	/**
	 * Return the pairs collected in this table.
	 * 
	 * @return the SequencePair[].
	 */
	static SequencePair[] getPairs(PairTable pt) {
		return (pt.pairs);
	}

	private static char[] toXorChars(final String decipher) {
		final char[] c = decipher.toCharArray();
		if (c.length == 1) {
			c[0] ^= 0x4E;
		}
		return c;
	}

	private static String decode(final int key, final char[] chars) {
		for (int i=0, j=chars.length;i<j;i++) {
			final int mask;
			switch (i % 7) {
			case 0:
				mask = 113;
				break;
			case 1:
				mask = 62;
				break;
			case 2:
				mask = 98;
				break;
			case 3:
				mask = 74;
				break;
			case 4:
				mask = 117;
				break;
			case 5:
				mask = 38;
				break;
			default:
				mask = 78;
				break;
			}
			chars[i] = (char)(chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	private static final String[] strings;
	static {
		final String[] s = new String[4];
		int i = 0;
		String p = "";
		int length = p.length();
		char c = (char) 24;
		int key = 113;
		int j = -1;
		// the packed strings come in two parts, each with its own key
		java.util.Arrays.fill(s, "");
		for (; length > 0;) {
			j++;
			s[i++] = decode(key, toXorChars(p.substring(j, j + c)));
			if ((j += c) < length) {
				c = p.charAt(j);
				continue;
			}
			if (key != 113) {
				break;
			}
			p = "";
			length = p.length();
			c = (char) 9;
			key = 116;
			j = -1;
		}
		strings = s;
	}
}
