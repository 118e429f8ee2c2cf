package keyserver;

import java.util.Vector;

import seq.App;
import seq.AttenuationTable;
import seq.DnaUtils;
import seq.Item;
import seq.ListenerHub;

/**
 * Selects a consensus base for a position from the items that cover it.
 */

public class BaseCaller {
	private static final String[] strings;
	static {
		String[] values = new String[12];
		int counter = 0;
		String current = "";
		int bound = current.length();
		char step = '\t';
		int pos = -1;
		java.util.Arrays.fill(values, "");
		I: while (bound > 0) {
			int key = 110;
			pos++;
			String id = current.substring(pos, pos + step);
			int mode = -1;
			while (true) {
				String decoded = decode(key, prepare(id));
				switch (mode) {
				case 0:
					values[counter++] = decoded;
					if ((pos += step) < bound) {
						step = current.charAt(pos);
						break;
					}
					break I;
				default:
					values[counter++] = decoded;
					if ((pos += step) < bound) {
						step = current.charAt(pos);
						continue I;
					}
					current = "";
					bound = current.length();
					step = '\u0004';
					pos = -1;
					break;
				}
				key = 105;
				pos++;
				id = current.substring(pos, pos + step);
				mode = 0;
			}
		}
		strings = values;
	}

	private final int modeDefault = 0;

	private final int modeFast, modeExact, modeRatio;

	private float ratio;

	protected String sequence;

	private final int indexN, indexA, firstBaseIndex, indexG, indexC, indexT, lastBaseIndex, unknownIndex, indexGap,
			indexStar, indexDot, indexX;

	private int length;

	private int[] scores;

	private char symbol, lastSymbol;

	private boolean ambiguous;

	private final byte defaultMaxLevel, defaultMinLevel;

	private byte maxLevel, minLevel;

	private final int initialCapacity;

	private Vector entries;

	private int capacity, count;

	private Token current;

	private CandidateTracker[] nodes;

	private boolean debug, conflict, enabled;

	public BaseCaller() {
		int flag = KeyIndex.computeFlag();
		modeFast = 1;
		modeExact = 2;
		modeRatio = 3;
		sequence = strings[0].isEmpty() ? alphabet() : strings[0];
		indexN = 0;
		indexA = 1;
		firstBaseIndex = 1;
		indexG = 2;
		indexC = 3;
		indexT = 4;
		lastBaseIndex = 4;
		unknownIndex = 77;
		indexGap = 5;
		indexStar = 6;
		indexDot = 7;
		indexX = 8;
		length = sequence.length();
		scores = new int[length];
		lastSymbol = '!';
		ambiguous = false;
		defaultMaxLevel = 90;
		defaultMinLevel = 0;
		maxLevel = 90;
		minLevel = 0;
		initialCapacity = 24;
		debug = false;
		conflict = false;
		enabled = App.getSettings().getBoolean(strings[4], false);
		entries = new Vector<>(24);
		int added = 0;
		while (true) {
			if (added < 24) {
				Token token = new Token();
				try {
					entries.addElement(token);
					added++;
					if (flag == 0)
						break;
					continue;
				} catch (RuntimeException ex) {
					throw wrap(ex);
				}
			}
			count = 0;
			capacity = 24;
			nodes = new CandidateTracker[length];
			break;
		}
		int i = 0;
		while (i < length) {
			nodes[i] = new CandidateTracker(this);
			i++;
			if (flag == 0)
				break;
		}
		try {
			if (!ListenerHub.isInitialized()) {
				flag++;
				KeyIndex.setMode(flag);
			}
		} catch (RuntimeException ex) {
			throw wrap(ex);
		}
	}

	public void addItemsAt(Item[] arr, int z) {
		int n = KeyIndex.getMode();
		reset();
		int u = 0;
		while (u < arr.length) {
			Item item = arr[u];
			int itemPos = item.getStart();
			int left = item.getClipStart();
			if (left < 0)
				left = 0;
			int right = item.getClipEnd();
			try {
				int size = item.getLength();
				if (right < 0 || right >= size)
					right = size - 1;
			} catch (RuntimeException ex) {
				throw wrap(ex);
			}

			try {
				if (z >= itemPos + left && z <= right + itemPos) {
					int relIndex = z - itemPos;
					char base = item.getBase(relIndex);
					byte score = item.getQuality(relIndex);
					score = AttenuationTable.mapSpecialCode(score);
					boolean contig = item.isContig();
					pushSymbol(base, score, contig, item);
				}
			} catch (RuntimeException ex) {
				throw wrap(ex);
			}

			u++;
			if (n != 0)
				break;
		}
	}

	public void addVectorAt(Vector bag, int absPos) {
		int p = KeyIndex.getMode();
		reset();
		int cnt = bag.size();
		int x = 0;
		while (x < cnt) {
			Item item = (Item) bag.elementAt(x);
			int relPos = absPos - item.getStart();
			char base = item.getBase(relPos);
			byte score = item.getQuality(relPos);
			byte specialID = AttenuationTable.mapSpecialCode(score);
			boolean contig = item.isContig();
			pushSymbol(base, specialID, contig, item);
			x++;
			if (p != 0)
				break;
		}
	}

	public void addCovered(Vector items, int pos) {
		reset();
		int mode = KeyIndex.getMode();
		int i = 0;
		int limit = items.size();
		while (i < limit) {
			Item item = (Item) items.elementAt(i);
			int startAbs = item.getStart();
			try {
				if (pos >= startAbs) {
					int size = item.getLength();
					int endAbs = startAbs + size;
					if (pos <= endAbs) {
						int end = item.getClipEnd();
						int start = item.getClipStart();
						if (start < 0)
							start = 0;
						try {
							if (end < 0 || end >= size)
								end = size - 1;
						} catch (RuntimeException ex) {
							throw wrap(ex);
						}

						try {
							if (pos >= startAbs + start && pos <= end + startAbs) {
								int relPos = pos - startAbs;
								char b = item.getBase(relPos);
								pushBase(b);
							}
						} catch (RuntimeException ex) {
							throw wrap(ex);
						}
					}
				}
			} catch (RuntimeException ex) {
				throw wrap(ex);
			}

			i++;
			if (mode != 0)
				break;
		}
	}

	public void addCoveredItems(Item[] data, int targetPos) {
		int f = KeyIndex.getMode();
		reset();
		int w = 0;
		while (w < data.length) {
			Item item = data[w];
			int localStart = item.getStart();
			int minOffset = item.getClipStart();
			if (minOffset < 0)
				minOffset = 0;
			int maxOffset = item.getClipEnd();
			int totalLen = item.getLength();
			try {
				if (maxOffset < 0 || maxOffset >= totalLen)
					maxOffset = totalLen - 1;
			} catch (RuntimeException e) {
				throw wrap(e);
			}

			try {
				if (targetPos >= localStart + minOffset && targetPos <= maxOffset + localStart) {
					int index = targetPos - localStart;
					char b = item.getBase(index);
					try {
						pushBase(b);
						if (f != 0)
							pushBase('-');
					} catch (RuntimeException e) {
						throw wrap(e);
					}
				} else
					try {
						pushBase('-');
					} catch (RuntimeException e) {
						throw wrap(e);
					}
			} catch (RuntimeException e) {
				throw wrap(e);
			}

			w++;
			if (f != 0)
				break;
		}
	}

	// maps a base symbol to its slot: N=0, A=1, G=2, C=3, T/U=4, '-'=5, '*'=6, '.'=7, X=8, else 77
	/** The symbols that baseIndex() gives the indexes 0 to 8, in index order. */
	private String alphabet() {
		char[] symbols = new char[9];
		for (char c = 127; c > ' '; c--) {
			int index = baseIndex(c);
			if (index < symbols.length)
				symbols[index] = c;
		}
		return new String(symbols);
	}

	private int baseIndex(char ch) {
		int mode = KeyIndex.getMode();
		int index;
		UNKNOWN_X: {
			DOT: {
				STAR: {
					GAP: {
						THYMINE: {
							CYTOSINE: {
								GUANINE: {
									switch (ch) {
									case '*':
										break STAR;
									case '-':
										break GAP;
									case '.':
										break DOT;
									case 'A':
									case 'a':
										break;
									case 'C':
									case 'c':
										break CYTOSINE;
									case 'G':
									case 'g':
										break GUANINE;
									case 'N':
									case 'n':
										index = 0;
										if (mode != 0)
											break;
										return index;
									case 'T':
									case 'U':
									case 't':
									case 'u':
										break THYMINE;
									case 'X':
									case 'x':
										break UNKNOWN_X;
									default:
										return 77;
									}
									index = 1;
									if (mode == 0)
										return index;
								}
								index = 2;
								if (mode == 0)
									return index;
							}
							index = 3;
							if (mode == 0)
								return index;
						}
						index = 4;
						if (mode == 0)
							return index;
					}
					index = 5;
					if (mode == 0)
						return index;
				}
				index = 6;
				if (mode == 0)
					return index;
			}
			index = 7;
			if (mode == 0)
				return index;
		}
		index = 8;
		if (mode == 0)
			return index;
		return 77;
	}

	public void setDebug(boolean b) {
		debug = b;
	}

	public byte getMinLevel() {
		return minLevel;
	}

	public byte getMaxLevel() {
		return maxLevel;
	}

	public String describe() {
		scoreAll();
		StringBuilder sb = new StringBuilder();
		sb.append(strings[8] + getCount() + "\n");
		sb.append(describeRange(5));
		return sb.toString();
	}

	private void resetNodes() {
		int mode = KeyIndex.computeFlag();
		int i = 0;
		while (i < length) {
			nodes[i].reset();
			i++;
			if (mode == 0)
				break;
		}
	}

	public int getCount() {
		return count;
	}

	public void reset() {
		count = 0;
		lastSymbol = '!';
		conflict = false;
	}

	public void pushSymbol(char s, byte baseQual, boolean isContig, Object group) {
		int mode = KeyIndex.getMode();
		try {
			if (count >= capacity)
				grow();
		} catch (RuntimeException x) {
			throw wrap(x);
		}

		try {
			current = (Token) entries.elementAt(count);
		} catch (RuntimeException x) {
			throw wrap(x);
		}

		byte q = baseQual;
		try {
			if (s == 'X' || s == 'N')
				q = 0;
		} catch (RuntimeException x) {
			throw wrap(x);
		}

		try {
			current.set(s, q, isContig, group);
		} catch (RuntimeException x) {
			throw wrap(x);
		}

		count++;
		
		if (conflict)
			return;
		
		try {
			if (lastSymbol == '!') {
				lastSymbol = s;
				if (mode == 0)
					return;
			}
		} catch (RuntimeException y) {
			throw wrap(y);
		}
		
		try {
			if (s == lastSymbol)
				return;
		} catch (RuntimeException y) {
			throw wrap(y);
		}
		
		try {
			if (Character.toLowerCase(s) == Character.toLowerCase(lastSymbol))
				return;
		} catch (RuntimeException y) {
			throw wrap(y);
		}
		
		try {
			conflict = true;
		} catch (RuntimeException y) {
			throw wrap(y);
		}
	}

	public void pushBase(char c) {
		int p = KeyIndex.getMode();
		try {
			if (count >= capacity)
				grow();
		} catch (RuntimeException y) {
			throw wrap(y);
		}
		
		try {
			current = (Token) entries.elementAt(count);
		} catch (RuntimeException y) {
			throw wrap(y);
		}
		
		try {
			current.setSymbol(c);
		} catch (RuntimeException y) {
			throw wrap(y);
		}
		
		count++;
		
		if (conflict)
			return;
		
		try {
			if (lastSymbol == '!') {
				lastSymbol = c;
				if (p == 0)
					return;
			}
		} catch (RuntimeException y) {
			throw wrap(y);
		}
		
		try {
			if (c == lastSymbol)
				return;
		} catch (RuntimeException y) {
			throw wrap(y);
		}
		
		try {
			if (Character.toLowerCase(c) == Character.toLowerCase(lastSymbol))
				return;
		} catch (RuntimeException y) {
			throw wrap(y);
		}
		
		try {
			conflict = true;
		} catch (RuntimeException y) {
			throw wrap(y);
		}
	}

	private void grow() {
		int mode = KeyIndex.getMode();
		capacity += 10;
		int added = 0;
		while (added < 10) {
			Token token = new Token();
			entries.addElement(token);
			added++;
			if (mode == 0)
				continue;
			break;
		}
	}

	private Token resolve(int mode) {
		int t = KeyIndex.computeFlag();
		if (count == 1) {
			Token only = new Token((Token) entries.elementAt(0));
			only.setSymbol(Character.toUpperCase(only.getSymbol()));
			return only;
		}
		byte extra = -1;
		Token result = null;
		resetNodes();
		distribute();
		
		int winner;
		try {
			select: {
				if (mode == 0) {
					winner = chooseByRun();
					if (t != 0)
						break select;
				}
				if (mode == 2 || mode == 3) {
					winner = chooseByWeight();
					if (t != 0)
						break select;
				}
				winner = chooseBest();
			}
		} catch (RuntimeException y) {
			throw wrap(y);
		}
		try {
			extra = nodes[winner].confidence();		
			result = new Token(nodes[winner].best());
		} catch (RuntimeException e) {
			StringBuilder sb = new StringBuilder();
			sb.append(strings[10] + e.toString() + strings[3]);
			LogSetup.logLine(sb.toString());
			LogSetup.logLine(strings[7] + winner);
			LogSetup.logLine(strings[1] + extra);
			LogSetup.logLine(strings[9] + result);
			LogSetup.logLine(strings[11] + nodes[winner]);
			LogSetup.logLine(strings[6] + nodes[winner].confidence());
			LogSetup.logLine(strings[2] + nodes[winner].best());
			throw e;
		}
		try {
			result.setWeight(extra);
			if (debug)
				penalize(winner, result);
		} catch (RuntimeException y) {
			throw wrap(y);
		}
		
		byte weight = result.getWeight();
		try {
			clamp: {
				if (weight > getMaxLevel()) {
					result.setWeight(getMaxLevel());
					if (t != 0)
						break clamp;
				}
				if (weight < getMinLevel())
					result.setWeight(getMinLevel());
			}
		} catch (RuntimeException y) {
			throw wrap(y);
		}
		
		try {
			if (enabled) {
				scoreAll();
				int tailCount = scores[5] + scores[6] + scores[7];
				if (tailCount > 0)
					symbol = Character.toLowerCase(symbol);
			}
		} catch (RuntimeException y) {
			throw wrap(y);
		}
		
		try {
			result.setSymbol(symbol);
			if (ambiguous)
				if (mode == 1)
					result.setWeight(getMinLevel());
		} catch (RuntimeException y) {
			throw wrap(y);
		}
		return result;
	}

	public Token resolveFast() {
		return resolve(1);
	}

	public Token resolveExact() {
		ratio = 0;
		return resolve(2);
	}

	public Token resolveWithRatio(float ratio) {
		this.ratio = ratio;
		return resolve(3);
	}

	public Token resolveDefault() {
		return resolve(0);
	}

	public int maxTailScore() {
		int end = CandidateTracker.peakOf(nodes[5]);
		int start = CandidateTracker.peakOf(nodes[6]);
		int interior = CandidateTracker.peakOf(nodes[7]);
		int best = Math.max(0, end);
		return Math.max(best, Math.max(start, interior));
	}

	public int maxScore() {
		int best = 0;
		best = Math.max(best, CandidateTracker.peakOf(nodes[1]));
		best = Math.max(best, CandidateTracker.peakOf(nodes[3]));
		best = Math.max(best, CandidateTracker.peakOf(nodes[2]));
		best = Math.max(best, CandidateTracker.peakOf(nodes[4]));
		best = Math.max(best, CandidateTracker.peakOf(nodes[0]));
		best = Math.max(best, CandidateTracker.peakOf(nodes[8]));
		return best;
	}

	private void distribute() {
		int mode = KeyIndex.computeFlag();
		int i = 0;
		while (i < getCount()) {
			current = (Token) entries.elementAt(i);
			int code = baseIndex(current.getSymbol());
			try {
				handled: {
					// symbols without a slot of their own are spread over the bases they stand for
					if (code == 77) {
						char up = Character.toUpperCase(current.getSymbol());
						scoreSymbol(current, up);
						if (mode != 0)
							break handled;
					}
					nodes[code].accept(current);
				}
			} catch (RuntimeException x) {
				throw wrap(x);
			}

			i++;
			if (mode == 0)
				break;
		}
	}
	
	private int chooseBest() {
		int mode = KeyIndex.computeFlag();
		scoreAll();
		int tailSum = scores[5] + scores[6] + scores[7];
		int mainSum = scores[1] + scores[3]
				+ scores[2] + scores[4];
		
		try {
			if (tailSum > mainSum) {
				symbol = '-';
				ambiguous = false;
				if (mode != 0)
					return 5;
			}
		} catch (RuntimeException y) {
			throw wrap(y);
		}

		if (mode == 0) {
			ambiguous = true;
			return scores[1];
		}
		
		int maxVal = 0, maxIdx = 0, i = 1;

		while (i <= 4) {
			try {
				if (scores[i] > maxVal) {
					maxVal = scores[i];
					maxIdx = i;
				}
			} catch (RuntimeException y) {
				throw wrap(y);
			}
			i++;
		}

		try {
			symbol = sequence.charAt(maxIdx);

			// a single base wins only with more than half of the base votes
			if (maxVal * 2 > mainSum) {
				ambiguous = false;
				return maxIdx;
			} else
				ambiguous = true;
		} catch (RuntimeException y) {
			throw wrap(y);
		}

		i = 1;
		while (i <= 4) {
			try {
				if (scores[i] > 0)
					symbol = DnaUtils.combineIupac(symbol, sequence.charAt(i));
			} catch (RuntimeException y) {
				throw wrap(y);
			}

			i++;
		}
		return maxIdx;
	}

	private int scoreAll() {
		int mode = KeyIndex.computeFlag();
		scores = new int[length];
		int total = 0;
		int i = 0;
		while (i < getCount()) {
			current = (Token) entries.elementAt(i);
			char up = Character.toUpperCase(current.getSymbol());
			boolean ambiguity;
			try {
				ambiguity = DnaUtils.isAmbiguous(up);
				if (mode == 0)
					return ambiguity ? 1 : 0;
			} catch (RuntimeException y) {
				throw wrap(y);
			}
			if (ambiguity) {
				total += scoreSymbol(current, up);
			} else {
				int code = baseIndex(up);
				scores[code] += 12;
				total += 12;
				nodes[code].accept(current);
			}
			i++;
		}
		return total;
	}

	private int scoreSymbol(Token token, char c) {
		int mode = KeyIndex.getMode();
		int total = 0;
		try {
			if (c == 'X') {
				scores[8] += 12;
				nodes[8].accept(token);
				if (mode == 0)
					return total;
			}
		} catch (RuntimeException y) {
			throw wrap(y);
		}

		// an ambiguity code shares its 12 points among the bases it stands for
		int weight;
		if (!DnaUtils.isAmbiguous(c))
			weight = 12;
		else if (Character.toUpperCase(c) == 'N')
			weight = 3;
		else if (DnaUtils.isThreeBaseCode(c))
			weight = 4;
		else
			weight = 6;
		if (mode != 0)
			weight = 12;

		if (DnaUtils.containsA(c)) {
			scores[1] += weight;
			nodes[1].accept(token);
			total += weight;
		}
		if (DnaUtils.containsG(c)) {
			scores[2] += weight;
			nodes[2].accept(token);
			total += weight;
		}
		if (DnaUtils.containsC(c)) {
			scores[3] += weight;
			nodes[3].accept(token);
			total += weight;
		}
		if (DnaUtils.containsT(c)) {
			scores[4] += weight;
			nodes[4].accept(token);
			total += weight;
		}
		return total;
	}
	
	private int chooseByWeight() {
		int topIndex = 0, topLevel = -1, t = KeyIndex.getMode();

		int upperBound = (int) (scoreAll() * ratio);

		int leftSum = scores[5] 
		                     + scores[6] + scores[7], rightSum = scores[1] + scores[3]
				+ scores[2] + scores[4];

		int end;
		if (rightSum < 1) {
			end = length - 1;
			if (t != 0)
				end = 4;
		} else
			end = 4;

		// '#' marks that no base has passed the threshold yet
		symbol = '#';

		int i = 1;
		int check;
		while (true) {
			if (i > end) {
				check = symbol;
				break;
			}
			if (t != 0) {
				check = scores[i];
				break;
			}

			if (scores[i] > 0) {
				int lvl = nodes[i].confidence();
				
				if (lvl > topLevel) {
					topLevel = lvl;
					topIndex = i;
				}
				
				try {
					if (scores[i] > upperBound)
						try {
							if (symbol == '#')
								symbol = sequence.charAt(i);
							else {
								symbol = DnaUtils.combineIupac(symbol, sequence.charAt(i));
								ambiguous = true;
							}
						} catch (RuntimeException y) {
							throw wrap(y);
						}
				} catch (RuntimeException y) {
					throw wrap(y);
				}
			}
			
			i++;
		}
		
		try {
			if (check != '#')
				return topIndex;
			else if (leftSum > rightSum)
				topIndex = 5;
		} catch (RuntimeException y) {
			throw wrap(y);
		}
		
		symbol = sequence.charAt(topIndex);
		return topIndex;
	}
	
	private int chooseByRun() {
		int t = KeyIndex.getMode();
		int bestIndex = 0, bestLevel = -1, bestTotal = -1;
		ambiguous = false;

		int i = 0;
		while (i < length) {
			int lvl = nodes[i].confidence();

			if (t != 0) {
				if (lvl > bestLevel)
					return bestIndex;
				return nodes[i].total();
			}
			
			try {
				if (lvl > bestLevel && nodes[i].total() > 0) {
					bestLevel = lvl;
					bestIndex = i;
					bestTotal = nodes[i].total();
					ambiguous = false;
				} else if (lvl == bestLevel) {
					if (nodes[i].total() > bestTotal) {
						bestIndex = i;
						bestTotal = nodes[i].total();
						ambiguous = false;
					} else if (nodes[i].total() == bestTotal)
						ambiguous = true;
				}
			} catch (RuntimeException y) {
				throw wrap(y);
			}

			i++;
		}
		
		try {
			symbol = sequence.charAt(bestIndex);

			if (!ambiguous)
				return bestIndex;
		} catch (RuntimeException y) {
			throw wrap(y);
		}
		
		int w = 1;
		while (w <= 4) {
			try {
				if (nodes[w].total() == bestTotal
						&& nodes[w].confidence() == bestLevel) 
					symbol = DnaUtils.combineIupac(symbol, sequence.charAt(w));
			} catch (RuntimeException y) {
				throw wrap(y);
			}
			
			w++;
		}
		return bestIndex;
	}
	
	private String describeRange(int amount) {
		int t = KeyIndex.getMode();
		String result = "";
		int i = 1;
		while (i <= amount) {
			String buf = result + sequence.charAt(i) + " " + scores[i];
			result = buf + strings[5];
			if (t != 0)
				break;
			i++;
			if (t == 0)
				continue;
			break;
		}
		return result;
	}
	
	private void penalize(int pos, Token t) {
		int mode = KeyIndex.getMode();
		
		try {
			if (!debug)
				return;
		} catch (RuntimeException y) {
			throw wrap(y);
		}
		
		conflict = false;
		int best = -1, i = 0;
		while (i < length) {
			try {
				if (mode != 0) return;
				
				if (i == pos) {
					i++;
					continue;
				}
			} catch (RuntimeException y) {
				throw wrap(y);
			}
			
			int v = nodes[i].confidence();
			if (v > best) {
				best = v;
				conflict = true;
			}

			i++;
			if (mode == 0)
				continue;
			break;
		}
		
		t.setWeight((byte) (t.getWeight() - best));
	}

	public boolean isConflict() {
		return conflict;
	}

	private static RuntimeException wrap(RuntimeException e) {
		return e;
	}

	private static String decode(int key, char[] buf) {
		for (int i = 0, len = buf.length; i < len; ++i) {
			char c = buf[i];
			char k;
			switch (i % 7) {
			case 0:
				k = 72;
				break;
			case 1:
				k = 41;
				break;
			case 2:
				k = 104;
				break;
			case 3:
				k = 82;
				break;
			case 4:
				k = 26;
				break;
			case 5:
				k = 41;
				break;
			default:
				k = 124;
				break;
			}
			buf[i] = (char) (c ^ k ^ key);
		}
		return new String(buf).intern();
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 124;
		return chars;
	}
}
