/*
 * Finds the diagonal offset at which a query best matches an indexed sequence, by counting shared
 * fixed-length words. index encodes each window of the sequence as a two-bits-per-base key and
 * stores its start in a PairList. findBest, called directly or by search, encodes the query's
 * windows, turns each hit into an offset bin, smooths the bin counts in windowSums and picks the
 * bin with the highest scoreOf. findBest overwrites data with the query, so index must run first,
 * and describeAt, getBest and isSignificant read what findBest left.
 */
package keyserver;

import java.util.Arrays;

public class Indexer
{
	// fields:
	private final int unset = -1;

	/**
	 * Stride between sampled query windows; also divides spans in describeAt and scoreOf and is
	 * read by SearchResult.
	 */
	int step;

	private int bestOffset;

	/**
	 * Query windows skipped for holding a byte other than A, C, G, T or U, in either case.
	 */
	private int zeroCount;

	private PairList table;

	private ResultBuffer offsets = new ResultBuffer();

	private boolean built;

	private byte[] data;

	private int pos;

	/**
	 * Lengths of the indexed sequence and of the last query; stored offsets are shifted by
	 * targetLength.
	 */
	int size, targetLength;

	/**
	 * Largest bin distance that windowSums adds together.
	 */
	private int tolerance = 3;

	private final int defaultWindow = 7;

	/**
	 * Bases per window; adjustWindow caps it at 16, since each base takes two bits of the key.
	 */
	private int windowLength = 7;

	// constructors:

	public Indexer()
	{
		built = false;
	}

	public Indexer(int windowSize)
	{
		windowLength = windowSize;
		built = false;
	}

	// methods:

	public ResultBuffer getOffsets()
	{
		return offsets;
	}

	public int getDataLength()
	{
		return size;
	}

	/**
	 * Reuses the table when one was built, else allocates one, and stores (key, start) for each
	 * valid window before finalizeList; a 100-base sequence with window 7 has 94 windows.
	 */
	public void index(byte[] sequence)
	{
		adjustWindow(sequence.length);
		int flag = KeyIndex.computeFlag();
		data = sequence;
		int windowCount = windowCount();
		int flag2 = flag;
		prepare:
		{
			if (built)
			{
				table.clear();
				table.ensureCapacity(windowCount);
				if (flag2 != 0)
				{
					break prepare;
				}
			}
			table = new PairList(windowCount);
		}
		pos = 0;
		while (pos < windowCount)
		{
			int key = encodeWindow();
			if (flag2 == 0)
			{
				return;
			}
			if (key != unset)
			{
				table.add(key, pos);
			}
			pos++;
			if (flag2 == 0)
			{
				break;
			}
		}
		size = sequence.length;
		table.finalizeList();
		built = true;
	}

	/**
	 * Caps the window at 16, then raises it for sequences of 64,000 bases or more: over 64,000,000
	 * to 12, over 16,000,000 to 11, over 4,000,000 to 10, over 1,000,000 to 9, over 250,000 to 8,
	 * otherwise 7. A 2,000,000-base sequence with window 7 gets 9.
	 */
	private void adjustWindow(int sequenceSize)
	{
		int mode = KeyIndex.getMode();
		if (windowLength > 16)
		{
			windowLength = 16;
		}
		if (sequenceSize < 64000)
		{
			return;
		}
		if (sequenceSize > 64000000)
		{
			windowLength = Math.max(windowLength, 12);
			if (mode == 0)
			{
				return;
			}
		}
		if (sequenceSize > 16000000)
		{
			windowLength = Math.max(windowLength, 11);
			if (mode == 0)
			{
				return;
			}
		}
		if (sequenceSize > 4000000)
		{
			windowLength = Math.max(windowLength, 10);
			if (mode == 0)
			{
				return;
			}
		}
		if (sequenceSize > 1000000)
		{
			windowLength = Math.max(windowLength, 9);
			if (mode == 0)
			{
				return;
			}
		}
		if (sequenceSize > 250000)
		{
			windowLength = Math.max(windowLength, 8);
			if (mode == 0)
			{
				return;
			}
		}
		windowLength = Math.max(windowLength, defaultWindow);
	}

	private int windowCount()
	{
		// Zero or less when data is shorter than a window, so no windows are encoded.
		int windowCount = data.length - windowLength + 1;
		return windowCount;
	}

	public int search(byte[] data)
	{
		int flag = KeyIndex.computeFlag();
		int step;
		// Long queries sample every half window: window 8 and a 200-base query gives step 4, a
		// 60-base query step 1.
		if (data.length > 10 * windowLength)
		{
			step = windowLength / 2;
			if (flag != 0)
			{
				return findBest(data, step);
			}
		}
		step = 1;
		return findBest(data, step);
	}

	public int findBest(byte[] data, int increment)
	{
		int flag = KeyIndex.computeFlag();
		zeroCount = 0;
		int flag2 = flag;
		// A step of zero or less becomes 1.
		if (increment > 0)
		{
			step = increment;
			if (flag2 == 0)
			{
				step = 1;
			}
		}
		else
		{
			step = 1;
		}
		targetLength = data.length;
		this.data = data;
		collectOffsets();
		windowSums(offsets.getPositions(), offsets.getScores());
		bestOffset = findBestOffset();
		return bestOffset;
	}

	private void collectOffsets()
	{
		int flag = KeyIndex.computeFlag();
		offsets.reset(size + targetLength);
		int flag2 = flag;
		int[] matches;
		int key, p, j;
		int windowCount = windowCount();
		pos = 0;
		while (pos < windowCount)
		{
			key = encodeWindow();
			if (flag2 == 0)
			{
				return;
			}
			if (key == unset)
			{
				zeroCount++;
			}
			else
			{
				matches = table.getValues(key);
				if (matches != null)
				{
					for (j = 0; j < matches.length; j++)
					{
						p = matches[j];
						// Query window pos hitting indexed start p votes for p − pos +
						// targetLength; targetLength 50, p 30, pos 10 gives 70. The buffer is
						// sized size + targetLength to cover every such value.
						offsets.push(p - pos + targetLength);
					}
				}
			}
			pos += step;
		}
		offsets.load();
	}

	public float percentAt(int absIndex)
	{
		SearchResult result = describeAt(absIndex);
		return result.percent;
	}

	public SearchResult getBest()
	{
		return describeAt(complement(bestOffset));
	}

	public int countAt(int absIndex)
	{
		// Offsets are looked up by binary search on positions; an absent offset counts 0, a
		// present one its smoothed sum from windowSums.
		int i = Arrays.binarySearch(offsets.getPositions(), absIndex);
		if (i < 0)
		{
			return 0;
		}
		return offsets.getExtras()[i];
	}

	/**
	 * span counts the sampled windows where both sequences overlap on this diagonal, and effective
	 * discounts it by twice the skipped fraction. Size 100, targetLength 50, relative 0, window 7,
	 * step 1 gives span 44; 5 skipped windows give 5/43 and effective 33.
	 */
	public SearchResult describeAt(int pos)
	{
		SearchResult result;
		int start, end;
		int relative = complement(pos);
		result = new SearchResult(this);
		start = Math.max(0, relative);
		end = size + relative;
		result.span = (Math.min(targetLength, end) - start + 1 - windowLength) / step; //divide by step
		double proportion = (double) zeroCount / (targetLength - windowLength);
		result.effective = (int) Math.max(1, result.span * (1 - (2 * proportion)));
		try
		{
			result.count = countAt(pos);
			result.percent = 100.0F * result.count / result.effective;
		}
		catch (Exception ex)
		{
			result.count = 0;
			result.percent = 0;
		}
		return result;
	}

	public float bestPercent()
	{
		return percentAt(complement(bestOffset));
	}

	public int complement(int pos)
	{
		// Its own inverse: targetLength − (targetLength − x) = x.
		return targetLength - pos;
	}

	private int findBestOffset()
	{
		// Keeps the first bin with the highest score; with no bins, bestOffset stays
		// Integer.MAX_VALUE.
		int best = -1;
		bestOffset = Integer.MAX_VALUE;
		int[] positions = offsets.getPositions();
		int flag = KeyIndex.computeFlag();
		int[] counts = offsets.getExtras();
		int flag2 = flag;
		int offset, count, fitness;
		if (positions != null)
		{
			for (int i = 0; i < positions.length; i++)
			{
				count = counts[i];
				offset = complement(positions[i]);
				fitness = scoreOf(count, offset);
				if (flag2 == 0)
				{
					return fitness;
				}
				if (fitness > best)
				{
					best = fitness;
					bestOffset = offset;
				}
			}
		}
		return bestOffset;
	}

	/**
	 * Raw count capped at 100 plus count as a percent of the expected windows, the divisor clamped
	 * to 1..200 and the percent capped at 100; 30 hits over 60 windows scores 30 + 50 = 80.
	 */
	private int scoreOf(int count, int offset)
	{
		
		int pFromRep, pFromLen;
		int start = Math.max(0, offset);
		int end = size + offset;
		int len = Math.min(targetLength, end) - start + 1 - windowLength;
		len /= step;
		len = Math.min(200, Math.max(1, len));
		pFromRep = (100 * count) / len;
		pFromLen = Math.min(count, 100);
		return pFromLen + Math.min(pFromRep, 100);
	}

	/* ************************* */

	// Packs the bases of the current window into a number, two bits per base.
	private int encodeWindow()
	{
		int key = 0;
		int z = 1;
		int flag = KeyIndex.computeFlag();
		int flag2 = flag;
		int baseValue, i;
		byte b;
		i = 0;
		while (i < windowLength)
		{
			b = data[pos + i];
			if (flag2 == 0)
			{
				return b;
			}
			// A is 0, G 1, C 2, T or U 3, the first base lowest: GAT gives 1 + 0·4 + 3·16 = 49.
			// Any other byte marks the window unset.
			switch (b)
			{
				case 'A':
				case 'a':
					baseValue = 0;
					break;
				case 'C':
				case 'c':
					baseValue = 2;
					break;
				case 'G':
				case 'g':
					baseValue = 1;
					break;
				case 'T':
				case 't':
				case 'U':
				case 'u':
					baseValue = 3;
					break;
				default:
					return unset;
			}
			key += (baseValue * z);
			z *= 4;
			i++;
		}
		return key;
	}

	public void setTolerance(int t)
	{
		tolerance = t;
	}

	/**
	 * Each bin's score is the sum of counts of neighbours within tolerance both in index and in
	 * value, saved as the buffer's extras; tolerance 3, positions 10, 11, 20 with counts 2, 5, 1
	 * gives 7, 7, 1.
	 */
	protected int[] windowSums(int[] positions, int[] counts)
	{
		int flag = KeyIndex.getMode();
		if (positions == null || positions.length < 1)
		{
			return null;
		}
		int[] scores = new int[positions.length];
		int time = positions.length;
		int sum, delta;
		for (int i = 0; i < time; i++)
		{
			int lower = Math.max(0, i - tolerance);
			int upper = Math.min(time - 1, i + tolerance);
			sum = 0;
			if (flag != 0)
			{
				return scores;
			}
			for (int j = lower; j <= upper; j++)
			{
				delta = Math.abs(positions[i] - positions[j]);
				if (delta <= tolerance)
				{
					sum += counts[j];
				}
				scores[i] = sum;
			}
		}
		offsets.setExtras(scores);
		return scores;
	}

	/**
	 * True only when the offsets' count and the best offset's smoothed count both reach
	 * criticalVal.
	 */
	public boolean isSignificant(int criticalVal)
	{
		SearchResult result;
		if (offsets.getCount() < criticalVal)
		{
			return false;
		}
		result = getBest();
		if (result.count >= criticalVal)
		{
			return true;
		}
		return false;
	}
}
