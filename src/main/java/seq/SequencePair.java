package seq;

import java.util.Vector;

/**
 * Two SymbolChains that overlap in at least one symbol.
 * 
 */
class SequencePair implements Comparable<SequencePair> {
	/** AlignContext for this. */
	final AlignContext context;

    /**
     * The two SymbolChains that share symbols. The first is the one that
     * compares lower.
     * 
     * The SymbolChains overlap in at least one symbol.
     */
    final SymbolChain first;
    final SymbolChain second;

	/**
	 * The number of Items they have in common.
	 * Computed by tally().
	 * 
	 * sharedCount is used to order them for comparison.
	 */
    int sharedCount;

    /**
     * Create a SequencePair.
     * 
     * @param c the AlignContext.
     * @param one the first SymbolChain.
     * @param two the second SymbolChain.
     */
	public SequencePair(AlignContext c, SymbolChain one, SymbolChain two) {
		context = c;

		if (one.compareTo(two) < 0) {
            first = one;
            second = two;
		} else {
            first = two;
            second = one;
		}
	}

    /**
     * Return the smaller of the two SymbolChains in this SequencePair.
     * By number of symbols.
     */
    public SymbolChain smaller() {
        if (first.getTotalLength() < second.getTotalLength()) {
            return first;
        }
        return second;
    }

	/** @see java.lang.Object.hashCode() */
	@Override
	public int hashCode() {
		return (first.hashCode() + second.hashCode());
	}

	/** @see java.lang.Object.equals(Object o) */
	@Override
	public boolean equals(Object o) {
		if (o instanceof SequencePair) {
			SequencePair p2 = (SequencePair) o;
			return (first.equals(p2.first) && second.equals(p2.second));
		}
		return (false);
	}

	/** @see java.lang.Comparable.compareTo(Object o) */
    @Override
    public int compareTo(SequencePair p) {
        if (equals(p))
            return (0);

        int res = first.compareTo(p.first);
        if (res != 0)
            return (res);

        return (second.compareTo(p.second));
    }

	/**
	 * Return the Items shared by this SequencePair.
	 */
	public Vector<Item> sharedResidues() {
	    Vector<Item> shared = new Vector<Item>();

		for (Item i : first.getSymbols()) {
            if (second.containsSymbol(i)) {
                shared.add(i);
            }
		}

		return (shared);
	}

	/**
	 * Count the Items shared by this SequencePair and log the result.
	 */
	public void tally() {
		int failures = 0;
		for (Item i : first.getSymbols()) {
            if (second.containsSymbol(i)) {
				sharedCount++;
			} else {
                failures++;
			}
	 	}

		AlignContext.logger.fine(sharedCount + SequencePair.strings[1]
              + first.summary() + SequencePair.strings[0] + second.summary() + "\n");
	}

	private static char[] toXorChars(final String decipher) {
		final char[] c = decipher.toCharArray();
		if (c.length == 1) {
			c[0] ^= 0x04;
		}
		return c;
	}

	private static String decode(final int key, final char[] chars) {
		for (int i=0, j=chars.length;i<j;i++) {
			final int mask;
			switch (i % 7) {
			case 0:
				mask = 121;
				break;
			case 1:
				mask = 124;
				break;
			case 2:
				mask = 1;
				break;
			case 3:
				mask = 106;
				break;
			case 4:
				mask = 106;
				break;
			case 5:
				mask = 3;
				break;
			default:
				mask = 4;
				break;
			}
			chars[i] = (char)(chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	private static final String[] strings;
	static {
		final String[] s = new String[2];
		int i = 0;
		final String p = "";
		final int length = p.length();
		char c = (char) 3;
		int j = -1;
		java.util.Arrays.fill(s, "");
		for (; length > 0;) {
			j++;
			s[i++] = decode(10, toXorChars(p.substring(j, j + c)));
			if ((j += c) >= length) {
				break;
			}
			c = p.charAt(j);
		}

		strings = s;
	}
}
