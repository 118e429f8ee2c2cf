/*
 * Aligns two symbol chains on the items they share and merges them. align prepares both chains,
 * picks the top shared item by ItemComparator, gathers one placement per item from both chains,
 * then sorts and shifts the ranks so the first is zero. It rejects the result if placements are
 * out of step, then rebuilds the first chain from the placements and makes it the second chain's
 * parent. Log messages come from a string table built in the static block, which also creates the
 * logger.
 */
package seq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import keyserver.LogSetup;

/** 
 * Represents the alignment of two mutual fragments.
 * 
 */
public class Aligner2 {
	private static final Logger LOG;
	
	/**
	 * Any LookupException from the steps below is logged and rethrown, and neither chain is then
	 * rebuilt or re-parented.
	 */
	public void align(SymbolChain one, SymbolChain two,
			RouteTable ab) throws LookupException {
		LOG.info(strings[13] + one.getDescription() + strings[10] + two.getDescription() + "\n");
		one.prepare();
		two.prepare();
		try {
			List<Candidate2> cells = collectCells(one, two, bestResidue(one, two));
			Collections.sort(cells);
			normalize(cells);
			logCells(cells);
			checkGaps(cells);
			one.rebuildFrom(cells, ab);
			two.setParent(one);
			LOG.info(Aligner2.strings[14]);
		} catch (LookupException l) {
			LOG.info(Aligner2.strings[1]);
			throw l;
		}
	}

	/**
	 * Walks the sorted cells and throws if a cell's rank falls more than its cost plus 80 below
	 * the end of the previous cell (rank plus prefix symbols); for example previous 300, rank 100,
	 * cost 50 gives gap 200 above 130.
	 */
	private void checkGaps(List<Candidate2> cells) throws LookupException {
		// start far below any rank so the first cell never counts as a gap
		int previous = -32768;
		for (Candidate2 c : cells) {
			int r = c.rank;
			int gap = previous - r;
			int size = c.cost + 80;
			try {
			if (gap > size) {
				LOG.fine(strings[0] + c.node.rebuildDescription() + " " + r + Aligner2.strings[15] + previous + strings[8] + gap + "\n");
				throw new LookupException();
			}
			previous = r + c.node.prefixSymbols();
			} catch (LookupException l) {
				throw wrap(l);
			}
		}
		LOG.fine(Aligner2.strings[5]);
	}

	/**
	 * Subtracts the first cell's rank from every rank. The value is read before the loop, so the
	 * first cell becoming 0 does not change the others; an empty list throws.
	 */
	private void normalize(List<Candidate2> cells) {
		int lowest = cells.get(0).rank;
		for (Candidate2 c : cells)
			c.rank -= lowest;
	}

	/**
	 * For items in both maps, the cheaper placement is kept, and ties go to the first chain. Items
	 * found in only one chain are always kept.
	 */
	private List<Candidate2> collectCells(SymbolChain one, SymbolChain two,
			Item toAlign) throws LookupException {
		Map<Item, Candidate2> onePlacements = one.buildPlacements(toAlign);
		
		Map<Item, Candidate2> twoPlacements = two.buildPlacements(toAlign);
		
		List<Candidate2> cells = new ArrayList<Candidate2>(onePlacements.size()
				+ twoPlacements.size() - 1);
		
		Iterator<Item> symbols = onePlacements.keySet().iterator();
		boolean toDo = true;
		boolean otherCells = false;
		int step = 0;
		int lastIndex = 0;
		int offset = 0;
		LookupException peak = null;
		ArrayList<Item> reverse = new ArrayList<Item>();
		while (toDo) {
			step++;
			if (symbols.hasNext()) {
				Item s = symbols.next();
				Candidate2 cone = onePlacements.get(s);
				otherCells = twoPlacements.containsKey(s);
				if (otherCells) {
					Candidate2 ctwo = twoPlacements.get(s);
					int reg = two.indexOf(s);
					// The second chain lists this item before the previous shared one, so the two
					// orders disagree here.
					if (reg < lastIndex) {
						reverse.add(s);
						LOG
								.fine(strings[7] + s.getDescription() + strings[3]
										+ one.getDescription() + strings[10]
										+ two.getDescription() + "\n");
					}
					lastIndex = reg;
                    try {
					offset = checkOffset(cone, ctwo, offset);
					} catch (LookupException l) {
					    // Only the first offset failure is kept, and the previous offset stays in
					    // use for the next check.
					    if (peak == null) {
					        peak = l;
					    }
					}
					if (cone.cost <= ctwo.cost) {
						cells.add(cone);
					} else {
						cells.add(ctwo);
					}
				} else {
					cells.add(cone);
				}
			} else if (peak != null && reverse.size() > 0) {
				throw peak;
			} else {
				toDo = false;
				symbols = twoPlacements.keySet().iterator();
				toDo = symbols.hasNext();
				while (toDo) {
					step++;
					Item s = symbols.next();
					if (!onePlacements.containsKey(s)) {
						Candidate2 c = twoPlacements.get(s);
						cells.add(c);
					}
					toDo = symbols.hasNext();
				}
			}

		}

		return cells;
	}

	/**
	 * Allows a rank difference up to the summed costs, never less than 800. It throws only if the
	 * difference is that far from both zero and the previous offset. Ranks 2000 and 500 with costs
	 * 100 and 200 give offset 1500 and tolerance 800; a previous offset of 1000 passes.
	 */
	private int checkOffset(Candidate2 cone, Candidate2 ctwo, int gaps) throws LookupException {
		int offset = cone.rank - ctwo.rank;
		int error = cone.cost + ctwo.cost;
		if (error < 800)
			error = 800;
		if (Math.abs(offset) > error && Math.abs(offset - gaps) > error) {
			String bug = strings[4] + cone.node.rebuildDescription() + strings[12]
			        + cone.rank + strings[11] + ctwo.rank
					+ strings[2] + offset + strings[16] + gaps
					+ strings[9] + error + "";
			LOG.info(bug + "\n");
			throw new LookupException(bug);
		}
		return offset;
	}

	Item bestResidue(SymbolChain one, SymbolChain two) {
		List<Item> shared = commonResidues(one, two);
		Collections.sort(shared, Collections.reverseOrder(new ItemComparator()));
		// Reverse order puts the highest item first; with no shared items this throws.
		return shared.get(0);
	}

	List<Item> commonResidues(SymbolChain one, SymbolChain two) {
		List<Item> shared = new ArrayList<Item>();
		for (Item s1 : one) {
			if (two.containsSymbol(s1)) {
				shared.add(s1);
			}
		}
		return (shared);
	}
	
	private void logCells(List<Candidate2> cells) {
		LOG.fine(strings[17]);
		for (Candidate2 cell : cells)
			LOG.fine(cell + "\n");
	}

    private static LookupException wrap(final LookupException cause) {
        return cause;
    }
    
    private static char[] toXorChars(final String decipher) {
    	final char[] c = decipher.toCharArray();
    	if (c.length == 1) {
    		c[0] ^= 0x7C;
    	}
    	return c;
    }

    private static String decode(final int key, final char[] chars) {
    	// Each char is XORed with the key and a mask that repeats every seven positions.
    	for (int i=0, j=chars.length;i<j;i++) {
    		final int mask;
    		switch (i % 7) {
    		case 0:
    			mask = 42;
    			break;
    		case 1:
    			mask = 26;
    			break;
    		case 2:
    			mask = 42;
    			break;
    		case 3:
    			mask = 73;
    			break;
    		case 4:
    			mask = 77;
    			break;
    		case 5:
    			mask = 119;
    			break;
    		default:
    			mask = 124;
    			break;
    		}
    		chars[i] = (char)(chars[i] ^ (key ^ mask));
    	}
    	return new String(chars).intern();
    }

    private static final String[] strings;
    static {
    	final String[] s = new String[18];
    	int i = 0;
    	String p = "";
    	int length = p.length();
    	char c = (char) 25;
    	int key = 76;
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
    		if (key != 76) {
    			break;
    		}
    		p = "";
    		length = p.length();
    		c = (char) 8;
    		key = 36;
    		j = -1;
    	}
   		strings = s;
   		// The logger is created last because its name is read from the finished table.
   		LOG = LogSetup.getLogger(strings[6]);
   	}
}
