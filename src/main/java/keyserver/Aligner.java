/*
 * Decides whether two contigs overlap well enough to join and, for align, merges the second into
 * the first. align and buildMatch both run the shared PairwiseAligner, first its plain form when
 * altMode is on and otherwise its banded form, then pass the aligner's latest figures through
 * isAcceptable. On acceptance, align trims overhanging reads, shifts reads and transcripts onto
 * one frame, applies the transcripts, moves the second contig's reads into the first and rebuilds
 * its consensus, while buildMatch only returns an Extent. Reads trimmed away are reset and
 * gathered in results for getResults, and static counters and an optional log record the checks.
 */
package keyserver;

import java.text.NumberFormat;
import java.util.Vector;

import seq.AppRuntime;

/**
 * Aligns two contigs
 */
public class Aligner
{
	// fields:

	private final boolean verifyOnly = false;

	private final boolean dryRun = false;

	/**
	 * Every start, length, score and transcript read by the acceptance and trim steps comes from
	 * this aligner's last run; reset sets it to null and nothing here recreates it.
	 */
	private PairwiseAligner tracker;

	/**
	 * Lowest percent identity accepted; at the default 70, an identity of 69.9 is rejected.
	 */
	private float minFitness = 70F;

	/**
	 * A match is rejected only when its coverage value is strictly above this.
	 */
	private float maxPenalty = 50;

	/**
	 * Floor on the aligned length; isAcceptable may cap it at the shorter consensus length.
	 */
	private int minOverlap = 0;

	/**
	 * Floor on the alignment score, capped the same way as minOverlap.
	 */
	private int minCount = 0;

	private int windowSize = 15;

	/**
	 * When set by setMode, align and buildMatch call the unbanded aligner before the banded one.
	 */
	private boolean altMode = false;

	private boolean forward = false;

	/**
	 * Set by stop; afterwards isAcceptable returns false for every pair.
	 */
	private boolean stopped;

	private static boolean logging;

	/**
	 * Reads discarded by trimming; align replaces it with a new vector on each call, so getResults
	 * returns only the last call's discards.
	 */
	private Vector<RecordCursor> results;

	public static NumberFormat formatter;

	/**
	 * Shared by all instances: how many matches reached isAcceptable and how many passed it.
	 */
	private static int attempts, accepted;

	/** The empty BGZF block that ends a block-compressed file. */
	public static final byte[] EOF_BLOCK = {31, -117, 8, 4, 0, 0, 0, 0, 0, -1, 6, 0, 66, 67, 2, 0, 27, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0};

	private static final String[] messages;

	/**
	 * Class constructor.
	 * 
	 */
	public Aligner()
	{
		stopped = false;
		tracker = new PairwiseAligner();
	}

	/**
	 * Sets the maximum coverage penalty for a match to be considered acceptable.
	 * 
	 * @param penalty
	 *            the highest accepted coverage penalty.
	 */
	public void setMaxPenalty(float penalty)
	{
		maxPenalty = penalty;
	}

	/**
	 * Set the minimum fitness for a match.
	 * 
	 * @param minimum
	 *            fitness needed to join contigs
	 */
	public void setMinFitness(float minimum)
	{
		minFitness = minimum;
	}

	/**
	 * Sets the alignment mode and passes the resulting traceback setting on to
	 * the pairwise aligner.
	 * 
	 * @param mode
	 *            the name of the mode.
	 */
	public void setMode(String mode)
	{
		// A mode equal, ignoring case, to messages[12] turns altMode on with traceback off; one
		// equal to messages[2] turns traceback on; any other name leaves forward at its earlier
		// value.
		int flag = KeyIndex.computeFlag();
		if (messages[12].equalsIgnoreCase(mode))
		{
			altMode = true;
			forward = false;
			if (flag != 0)
			{
				tracker.setTraceback(forward);
				return;
			}
		}
		altMode = false;
		if (messages[2].equalsIgnoreCase(mode))
		{
			forward = true;
		}
		tracker.setTraceback(forward);
	}

	/**
	 * Sets the minimum overlap for two contigs to be considered mergeable.
	 * 
	 * @param overlap
	 *            the number of consensus bases that must align.
	 */
	public void setMinOverlap(int overlap)
	{
		minOverlap = overlap;
	}

	/**
	 * Sets the minimum alignment score necessary to join two contigs.
	 * 
	 * @param count
	 *            the minimum score.
	 */
	public void setMinCount(int count)
	{
		minCount = count;
	}

	/**
	 * Sets the search window size.
	 * 
	 * @param size
	 *            The size of a search window, in base pairs.
	 */
	public void setWindowSize(int size)
	{
		windowSize = size;
	}

	/**
	 * Sets the scoring parameters of the pairwise aligner.
	 */
	public void setBounds(int gapPenalty, int landingPenalty, int gapScore, int matchScore)
	{
		tracker.setScoring(gapPenalty, landingPenalty, gapScore, matchScore);
	}

	/**
	 * Returns true once seq2 has been merged into seq1, false when the banded aligner throws
	 * DefaultMessageException or the match fails isAcceptable. Overhangs are trimmed against the
	 * aligner's raw starts before adjustEnds shifts reads and transcripts, and both transcripts
	 * are applied before seq2's reads move, so each edit uses the coordinates it was computed in.
	 */
	public boolean align(Contig seq1, Contig seq2, int flags)
	{
		int flag = KeyIndex.computeFlag();
		Sequence consensus1 = seq1.getConsensus();
		int flag2 = flag;
		Sequence consensus2 = seq2.getConsensus();
		try
		{
			results = new Vector<RecordCursor>();
			if (altMode)
			{
				tracker.align(consensus1, consensus2, flags, windowSize);
				if (flag2 != 0)
				{
					attempts++;
					KeyIndex script1, script2;
					if (isAcceptable(seq1, seq2))
					{
						accepted++;
						adjustPositions(seq1, seq2);
						script1 = tracker.getTranscript1();
						script2 = tracker.getTranscript2();
						adjustEnds(seq1, seq2, script1, script2);
						seq1.applyWindow(script1);
						seq2.applyWindow(script2);
						transferItems(seq2, seq1);
						seq1.buildConsensus();
						return true;
					}
					return false;
				}
			}
			try
			{
				// The banded aligner reports an unalignable pair by throwing; this is a rejection,
				// not an error.
				tracker.alignBanded(consensus1, consensus2, flags, windowSize);
			}
			catch (DefaultMessageException e)
			{
				return false;
			}
			attempts++;
			if (isAcceptable(seq1, seq2))
			{
				accepted++;
				adjustPositions(seq1, seq2);
				KeyIndex script1 = tracker.getTranscript1();
				KeyIndex script2 = tracker.getTranscript2();
				adjustEnds(seq1, seq2, script1, script2);
				seq1.applyWindow(script1);
				seq2.applyWindow(script2);
				transferItems(seq2, seq1);
				seq1.buildConsensus();
				return true;
			}
			return false;
		}
		catch (Throwable t)
		{
			// Any other failure, checked or not, reaches the caller unchanged rather than wrapped.
			throw rethrowUnchecked(t);
		}
	}

	/**
	 * Runs the same alignment and acceptance test as align without merging; minLength goes where
	 * align passes its flags, and null means no acceptable match.
	 */
	public Extent buildMatch(Contig contigA, Contig contigB, int minLength)
	{
		try
		{
			int flag = KeyIndex.computeFlag();
			Sequence consensusA = contigA.getConsensus();
			Sequence consensusB = contigB.getConsensus();
			int flag2 = flag;
			SpanStats stats;
			search:
			{
				if (altMode)
				{
					stats = tracker.align(consensusA, consensusB, minLength, windowSize);
					if (flag2 != 0)
					{
						break search;
					}
				}
				try
				{
					stats = tracker.alignBanded(consensusA, consensusB, minLength, windowSize);
				}
				catch (DefaultMessageException rje)
				{
					return null;
				}
			}
			attempts++;
			if (isAcceptable(contigA, contigB))
			{
				accepted++;
				Extent extent = new Extent(tracker, stats);
				// A positive anchor start of contigA is added to the extent's start through
				// advanceStart; zero leaves it as the aligner gave it.
				int shift = contigA.getAnchorStart();
				if (shift > 0)
				{
					extent.advanceStart(shift);
				}
				return extent;
			}
			return null;
		}
		catch (Throwable t)
		{
			throw rethrowUnchecked(t);
		}
	}

	/**
	 * Puts both contigs and both transcripts on one frame. leadIn1 is seq1's anchor start; leadIn2
	 * is how much later the alignment starts in seq2, leadIn3 how much later in seq1, so at most
	 * one of the two is positive.
	 */
	private void adjustEnds(Contig seq1, Contig seq2, KeyIndex t1, KeyIndex t2)
	{
		int flag = KeyIndex.computeFlag();
		int leadIn1 = seq1.getAnchorStart();
		int leadIn2 = Math.max(0, tracker.getStart2() - tracker.getStart1());
		int flag2 = flag;
		int leadIn3 = Math.max(0, tracker.getStart1() - tracker.getStart2());
		// With start1 10, start2 4 and anchor 2, leadIn3 is 6: seq2's reads move by 8 and both
		// transcripts by 2.
		if (leadIn3 > 0)
		{
			seq2.shiftReads(leadIn3 + leadIn1);
			t1.shiftAll(leadIn1);
			t2.shiftAll(leadIn1);
			if (flag2 != 0)
			{
				return;
			}
		}
		// With start1 4 and start2 10, leadIn2 is 6: anchor 0 moves seq1's reads by 6, anchor 2
		// moves them by 4, and anchor 8 instead moves seq2 and both transcripts by the gap of 2.
		if (leadIn2 > 0)
		{
			if (leadIn1 == 0)
			{
				seq1.shiftReads(leadIn2);
				if (flag2 != 0)
				{
					return;
				}
			}
			if (leadIn2 > leadIn1)
			{
				seq1.shiftReads(leadIn2 - leadIn1);
				if (flag2 != 0)
				{
					return;
				}
			}
			if (leadIn2 == leadIn1)
			{
				return;
			}
			else
			{
				int gap = leadIn1 - leadIn2;
				t1.shiftAll(gap);
				seq2.shiftReads(gap);
				t2.shiftAll(gap);
				if (flag2 != 0)
				{
					return;
				}
			}
		}
		// When the starts are equal, seq2's reads and both transcripts move by seq1's anchor start
		// alone.
		seq2.shiftReads(leadIn1);
		t1.shiftAll(leadIn1);
		t2.shiftAll(leadIn1);
	}

	/**
	 * Trims reads that hang outside the aligned region. A running seq1 trims seq2 to start2
	 * through start2 + aligned length − 1 − transcript2 size; start2 12, aligned length 100 and 3
	 * transcript entries gives 12 to 108.
	 */
	private void adjustPositions(Contig seq1, Contig seq2)
	{
		int flag = KeyIndex.getMode();
		if (seq1.isRunning())
		{
			int targetLength = tracker.getStart2() + tracker.getAlignedLength() - 1;
			targetLength -= tracker.getTranscript2().size();
			trimEnds(seq2, tracker.getStart2(), targetLength);
			if (flag == 0)
			{
				return;
			}
		}
		boolean rightTruncation = false;
		// seq1 is passed false and seq2 true, so when the starts or limits are equal only seq2 is
		// trimmed.
		trimOverhang(seq1, tracker.getLength1(), tracker.getStart1(), tracker.getAlignedLength(),
					 tracker.getConsumed1(), tracker.getStart2(), tracker.getAlignedLength(),
					 tracker.getConsumed2(), tracker.getTranscript1(), rightTruncation);
		trimOverhang(seq2, tracker.getLength2(), tracker.getStart2(), tracker.getAlignedLength(),
					 tracker.getConsumed2(), tracker.getStart1(), tracker.getAlignedLength(),
					 tracker.getConsumed1(), tracker.getTranscript2(), !rightTruncation);
	}

	protected void trimEnds(Contig contig, int start, int end)
	{
		trimLeft(contig, start);
		trimRight(contig, end);
	}

	/**
	 * Left-trims to start1 only when both starts are positive and this contig's is smaller, or
	 * equal with extendedTail; right-trims to start1 + consumed1 − 1 − tx.size() under the same
	 * test on limit1 and limit2. The caller passes the aligned length as consumed1 and consumed2.
	 */
	private void trimOverhang(Contig seq1, int length1, int start1, int consumed1, int limit1,
							  int start2, int consumed2, int limit2, KeyIndex tx, boolean extendedTail)
	{
		if (start1 > 0 && start2 > 0 && (start1 < start2 || (extendedTail && start1 == start2)))
		{
			trimLeft(seq1, start1);
		}
		if (limit1 > 0 && limit2 > 0 && (limit1 < limit2 || (extendedTail && limit1 == limit2)))
		{
			int endPoint = start1 + consumed1 - 1 - tx.size();
			trimRight(seq1, endPoint);
		}
	}

	/**
	 * Each read cursor is reattached to recipient, added there and then dropped from source with
	 * removeLast; rewind first puts source's cursor back at its first read.
	 */
	void transferItems(Contig source, Contig recipient)
	{
		int flag = KeyIndex.computeFlag();
		RecordCursor read;
		source.rewind();
		int flag2 = flag;
		while ((read = source.next()) != null)
		{
			read.setAttachment(recipient);
			recipient.addRead(read);
			source.removeLast();
			if (flag2 == 0)
			{
				return;
			}
		}
	}

	/**
	 * Reads that advanceTo reports cannot reach targetBase are removed from seq and queued in
	 * results.
	 */
	private void trimLeft(Contig seq, int targetBase)
	{
		int flag = KeyIndex.getMode();
		RecordCursor item = seq.first();
		int flag2 = flag;
		while (item != null)
		{
			if (!item.advanceTo(targetBase))
			{
				recycleItem(item, seq);
			}
			item = seq.next();
			if (flag2 != 0)
			{
				return;
			}
		}
	}

	/**
	 * Mirror of trimLeft, moving each read's end back with retreatTo.
	 */
	private void trimRight(Contig seq, int targetBase)
	{
		int flag = KeyIndex.computeFlag();
		RecordCursor item = seq.first();
		int flag2 = flag;
		while (item != null)
		{
			if (!item.retreatTo(targetBase))
			{
				recycleItem(item, seq);
			}
			item = seq.next();
			if (flag2 == 0)
			{
				break;
			}
		}
	}

	/**
	 * The first failed test decides the answer and, with logging on, is logged with its figures:
	 * stop flag, identity below minFitness, aligned length below its floor, score below its floor,
	 * coverage above maxPenalty, then overlap of a running contig.
	 */
	private boolean isAcceptable(Contig seq1, Contig seq2)
	{
		final String msgA = messages[0], msgC = messages[3], msgE = messages[5], msgF = messages[6],
					 msgH = messages[8], msgI = messages[9], msgJ = messages[10], msgM = messages[14],
					 msgN = messages[15];
		if (stopped)
		{
			return false;
		}
		if (tracker.getPercentIdentity() < minFitness)
		{
			if (logging)
			{
				log(seq1, seq2, msgJ + formatter.format(tracker.getPercentIdentity()) + msgI + formatter.format(minFitness) + "");
			}
			return false;
		}
		int overlap = minCount, min = minOverlap;
		// A config flag, default true, caps both floors at the shorter consensus length;
		// minOverlap 50 with consensus lengths 30 and 80 gives a floor of 30.
		if (AppRuntime.getConfig().getBoolean(msgF, true))
		{
			int t = Math.min(seq1.getConsensusLength(), seq2.getConsensusLength());
			overlap = Math.min(minCount, t);
			min = Math.min(minOverlap, t);
		}
		if (tracker.getAlignedLength() < min)
		{
			if (logging)
			{
				log(seq1, seq2, msgC + tracker.getAlignedLength() + msgH);
			}
			return false;
		}
		if (tracker.getScore() < overlap)
		{
			if (logging)
			{
				log(seq1, seq2, msgM + tracker.getScore() + "");
			}
			return false;
		}
		if (tracker.getCoverage() > maxPenalty)
		{
			if (logging)
			{
				log(seq1, seq2, msgE + formatter.format(tracker.getCoverage()) + msgN);
			}
			return false;
		}
		// meetsOverlap compares against the uncapped minOverlap, so the cap above does not relax
		// this test for running contigs.
		if ((seq1.isRunning() || seq2.isRunning()) && !meetsOverlap(seq1.isRunning() ? seq1 : seq2))
		{
			if (logging)
			{
				log(seq1, seq2, msgA);
			}
			return false;
		}
		return true;
	}

	/**
	 * Builds one detail line for the application log sink: a prefix, the contigs' descriptions, a
	 * separator and the message; it returns at once when logging is off.
	 */
	public static void log(Contig seq1, Contig seq2, String message)
	{
		int flag = KeyIndex.computeFlag();
		if (!logging)
		{
			return;
		}
		StringBuffer buffer;
		if (seq1.isRunning())
		{
			buffer = new StringBuffer(messages[7]);
			if (flag != 0)
			{
				buffer.append(describe(seq2)).append(messages[13]).append(message);
				AppRuntime.getLogSink().appendDetail(buffer.toString());
				return;
			}
		}
		buffer = new StringBuffer(messages[1] + describe(seq1) + messages[11]);
		buffer.append(describe(seq2)).append(messages[13]).append(message);
		AppRuntime.getLogSink().appendDetail(buffer.toString());
	}

	/**
	 * Uses the first read's source name, prefixed by the read count when the contig holds more
	 * than one read; first() must return a read.
	 */
	private static String describe(Contig seq)
	{
		int flag = KeyIndex.getMode();
		String text;
		if (seq.getReadCount() > 1)
		{
			text = seq.getReadCount() + messages[4] + seq.first().getSourceName() + "";
			if (flag == 0)
			{
				return text;
			}
		}
		text = seq.first().getSourceName();
		return text;
	}

	private boolean meetsOverlap(Contig seq)
	{
		return tracker.getAlignedLength() >= minOverlap;
	}

	/**
	 * Removes the read from seq, resets its cursor to cover its whole source, a source of length
	 * 250 getting ceiling and end 249, clears its attachment and queues it; results must already
	 * exist, as align makes it.
	 */
	public void recycleItem(RecordCursor source, Contig seq)
	{
		seq.removeLast();
		source.setFloor(0);
		source.setPosition(0);
		source.setOffset(0);
		int last = source.getSourceLength() - 1;
		source.setCeiling(last);
		source.setEnd(last);
		source.setAttachment((Object) null);
		results.add(source);
	}

	/**
	 * Returns a new array of the discarded reads, or null before any align call or after reset.
	 */
	public RecordCursor[] getResults()
	{
		RecordCursor[] array = null;
		if (results != null)
		{
			array = new RecordCursor[results.size()];
			results.copyInto(array);
		}
		return array;
	}

	/**
	 * Drops the aligner and the discarded reads; getResults returns null afterwards.
	 */
	public void reset()
	{
		tracker = null;
		if (results != null)
		{
			results.clear();
			results = null;
		}
	}

	public static boolean isLogging()
	{
		return logging;
	}

	public static void setLogging(boolean state)
	{
		logging = state;
	}

	/**
	 * An exception from abort is reported through AppRuntime.printError, not thrown, so stop
	 * always returns.
	 */
	public void stop()
	{
		stopped = true;
		try
		{
			if (tracker != null)
			{
				tracker.abort();
			}
		}
		catch (Exception e)
		{
			AppRuntime.printError (e, null, null);
		}
	}

	private static DefaultMessageException passThrough(DefaultMessageException exception)
	{
		return exception;
	}

	// Turns a string into characters, flipping a lone character.
	private static char[] toChars(String text)
	{
		char[] chars = text.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x61;
		}
		return chars;
	}

	// XORs every character with the key and a repeating seven-value mask.
	private static String decode(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 7)
			{
				case 0:
					mask = 66;
					break;
				case 1:
					mask = 55;
					break;
				case 2:
					mask = 69;
					break;
				case 3:
					mask = 75;
					break;
				case 4:
					mask = 21;
					break;
				case 5:
					mask = 53;
					break;
				default:
					mask = 97;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
	{
		// The unchecked cast lets a checked exception leave methods that do not declare it; the
		// RuntimeException return type lets callers write throw.
		throw (T) thrown;
	}

	/**
	 * Fills messages by reading chunks whose lengths come from the character before each one,
	 * decoding them alternately with two keys; at the end it sets the formatter to one decimal
	 * place, so 72.46 prints as 72.5, turns logging off and zeroes the counters.
	 */
	static
	{
		String[] decoded = new String[16];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '1';
		int cursor = -1;
		java.util.Arrays.fill(decoded, "");
		outer:
		while (true)
		{
			int key = 76;
			cursor++;
			String chunk = packedLength > 0 ? packed.substring(cursor, cursor + chunkLength) : "";
			int stage = -1;
			while (true)
			{
				String plain = decode(key, toChars(chunk));
				switch (stage)
				{
					case 0:
						decoded[count++] = plain;
						if ((cursor += chunkLength) < packedLength)
						{
							chunkLength = packed.charAt(cursor);
							break;
						}
						messages = decoded;
						logging = false;
						formatter = NumberFormat.getInstance();
						formatter.setMinimumFractionDigits(1);
						formatter.setMaximumFractionDigits(1);
						attempts = accepted = 0;
						break outer;
					default:
						decoded[count++] = plain;
						if ((cursor += chunkLength) < packedLength)
						{
							chunkLength = packed.charAt(cursor);
							continue outer;
						}
						packed = "";
						packedLength = "".length();
						chunkLength = '\u001a';
						cursor = -1;
						break;
				}
				key = 88;
				cursor++;
				chunk = packedLength > 0 ? packed.substring(cursor, cursor + chunkLength) : "";
				stage = 0;
			}
		}
	}
}
