package keyserver;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import seq.AppRuntime;
import seq.PrimitiveList;

public class KeyStore {

	/**
	 * Constructs an empty store.
	 *
	 */

	public KeyStore() {
		this.entries = null;
		this.slots = null;
		this.index = new EntryIndex(this, null);
		this.graph = new Aligner();
		Sequence.setGapByte('-');
	}

	public KeyStore( Sequence[] slots, int count, int limit,
					 Vector<Integer> reverse ) {
		this();
		this.slotCount = limit;

		this.slots = new RecordCursor[slotCount];

		this.entries = new TreeSet<>(new EntryComparator(this, null));

		for (int i = 0; i < count; i++) {
            Sequence temp = slots[i];

			String name = messages[0] + (i + count - count);
			Contig entry = new Contig(name, this.tracked);
			RecordCursor slot;

			this.slots[i] = slot = new RecordCursor(temp);
			entry.addRead(slot);
			entry.buildConsensus();
			entries.add(entry);

			if (reverse != null) {
				// Flag the entries whose slot is listed

				if (reverse.contains(i))
					entry.build(true);
			}

			// Back-map this slot to the respective
			// contig...

			slot.setAttachment(entry);
		}

		this.count = count;
	}

	public void setTitle( String prefix ) {
		graph.setMode(prefix);
	}

	public void setScale( float cutoff ) {
		graph.setMinFitness(cutoff);
	}

	public void setLevel( int level ) {
		graph.setMinOverlap(level);
	}

	public void setDepth( int level ) {
		graph.setMinCount(level);
	}

	public void setRatio( float ratio ) {
		graph.setMaxPenalty(ratio);
	}

	public void setMode( int radius ) {
		graph.setWindowSize(radius);
	}

	/**
	 * Set whether or not contigs that are built are tracked.
	 *
	 */

	public void setTracked( boolean flag ) {
		this.tracked = flag;
	}

	public void setBounds( int lower, int upper,
						   int base, int reach ) {
		graph.setBounds(lower, upper, base, reach);
	}

	/**
	 * Return the list of contigs currently represented by the
	 * store.
	 *
	 **/

	public Contig[] getEntries() {
		Contig[] temp = new Contig[entries.size()];
		entries.toArray(temp);
		return temp;
	}

	/**
	 * Adds a new entry to the key store; returns false when
	 * all slots are in use.
	 *
	 */

	public boolean addEntry( Contig entry ) {
        int i;

		if (count >= slotCount)
			return false;

		Sequence slot = entry.getConsensus();

		i = count;

        // Create the slot for the entry's consensus, and then
        // add the entry to the index for the entire store...

		slots[i] = new RecordCursor(slot);
		slots[i].setAttachment(entry);

		EntryIndex.callAddIndex(index, entry, i);

		attach(entry);

		return true;
	}

	/**
	 * Merge the two slots provided (zero referenced) together.
	 * Returns -1 when both slots already belong to the same
	 * contig, 1 on a merge and 0 otherwise.
	 *
	 */

	public int mergeKeys( int from, int into, int distance,
						boolean rev ) {
		Contig from_entry = getEntry(from);
		Contig into_entry = getEntry(into);

		if (into_entry.equals(from_entry))
			return -1;

		// First relink the target contig if the parity
		// of the slots calls for it

		relinkIfChanged(from, into, rev, into_entry);

		if (graph.align(from_entry, into_entry, distance)) {
			replaceEntry(from_entry, into_entry);
			return 1;
		}
		else
			return 0;
	}

	/**
	 * Builds the match between the slot-pair specified, or
	 * returns null when there is none.
	 *
	 */

	public Extent planSplit( int from, int into, int distance,
							 boolean rev ) {
		Contig from_entry = getEntry(from);
		Contig into_entry = getEntry(into);
		Extent match;

		// If the reversal hint is supplied, re-link
		// the target contig to match it before attempting
		// any matches

		relinkIfChanged(from, into, rev, into_entry);

		if ((match =
			 graph.buildMatch(from_entry, into_entry,
							  distance)) != null) {
			// Prepare the absolute location parameters
			// for this match...

			match.setMarked(rev);
			match.setLeftSpan(from);
			match.setRightSpan(into);
		}

		return match;
	}

	/**
	 * Perform the contig entry replacement, transferring
	 * all the slots from into_entry to from_entry and
	 * dropping into_entry.
	 *
	 */

	private void replaceEntry( Contig from_entry,
							   Contig into_entry ) {
		// Move the second contig's slots to the first
		// and remove the second

		count -= 1;

		moveIndex(from_entry, into_entry);

		detach(into_entry);

		// Create new contigs for the slots the
		// aligner hands back...

		refillSlots();
	}

	public Contig getEntry( int slot ) {
		return (Contig)slots[slot].getAttachment();
	}

	private void moveIndex( Contig from, Contig into ) {
		EntryIndex.callTransfer(index, from, into);
	}

	/**
	 * Checks the parities of the slots involved, and depending
	 * upon the reversal flag, relinks the into_entry contig.
	 *
	 */

	public void relinkIfChanged( int from, int into, boolean rev,
								 Contig into_entry ) {
		if (parityMatches(from, into, rev))
			into_entry.padReads();
	}

	private boolean parityMatches( int from, int into, boolean rev ) {
		boolean match =
			slots[from].hasData() == slots[into].hasData();

		return (rev && match) || (!rev && !match);
	}

	/**
	 * Called to remove the given contig from the store.
	 *
	 */

	private void detach( Contig entry ) {
		entry.setAnchor((RecordCursor)null);
		entry.release();

		entries.remove(entry);
	}

	/**
	 * Called to attach a contig directly to the store.
	 *
	 */

	private void attach( Contig entry ) {
		entries.add(entry);
		count += 1;
	}

	/**
	 * Creates a new contig for each slot returned by the aligner.
	 *
	 */

	private void refillSlots() {
		RecordCursor[] results = graph.getResults();

		if (results != null) {
			for (RecordCursor slot : results) {
				Contig entry =
					new Contig(messages[2] + nextId++);

				entry.addRead(slot);
				entry.buildConsensus();

				slot.setAttachment(entry);
				attach(entry);
			}
		}
	}

    public void close() {
        try {
            if (null != slots) {
				for (int z = 0; z < slots.length; z++)
					if (null != slots[z])
						slots[z].close();
            }

            // Permit all slots to be garbage-collected
            slots = null;

            Iterator iter = null;

			iter = entries.iterator();
			while (iter.hasNext()) {
				Contig entry = (Contig)iter.next();
				entry.release();
			}
			
			entries = null;

            if (null != graph)
                graph.reset();

            graph = null;

            if (null != index)
                EntryIndex.callClearIndex(index);
        } catch (Throwable t) {
            System.err.println(messages[1] + t);
        }
    }

	public void setSealed( boolean flag ) {
		graph.setLogging(flag);
	}

	public void dispose() {
		setClosed(true);

		try
		{
			if (null != graph)
				graph.stop();
		} catch (Exception e) {
			AppRuntime.printError(e, null, null);
		}
	}

	public void applyChanges( ExtentIndex reorg ) {
        Enumeration klist;
		Integer key;

		/* Load the initial group key -- this is the
		   contig that all contigs assigned to this
		   group will move toward */

        klist = reorg.groupKeys();
        while (!isClosed() && klist.hasMoreElements())
		{
			key = (Integer)klist.nextElement();

            Vector group = reorg.getGroup(key);

			processKey(key.intValue(), group);
		}
	}

	/**
	 * Transfer the keys from all alignments associated with the
	 * given contig key.
	 *
	 */

	private void processKey( int key, Vector hits ) {
		KeyIndex contig_keys;
		Extent merge;

		Contig contig = getEntry(key);
		contig_keys = collectFrom(key, hits);
		applyAll(contig_keys.getStore(), hits);
		contig.applyWindow(contig_keys.offsetByIndex());

		Enumeration mlist = hits.elements();

		while (!isClosed() && mlist.hasMoreElements()) {
			merge = (Extent)mlist.nextElement();
			Contig hit =
                getEntry(merge.getRightSpan());

			// Transfer all keys from the segment to the
			// contig that we're building up

			graph.transferItems(hit, contig);

			// Remove this contig from the set entirely

			replaceEntry(contig, hit);
		}
	}

	private void applyAll( PrimitiveList offsets, Vector hits )
	{
		offsets.sort();

		Enumeration segments = hits.elements();
		while (segments.hasMoreElements()) {
			applyOne(offsets, (Extent)segments.nextElement());
		}
	}

	private void applyOne( PrimitiveList offsets, Extent seg )
	{
		KeyIndex temp;

		Contig to = getEntry(seg.getRightSpan());
		int dir = seg.getSpan();

		if ((temp = seg.getEndKey()) != null && temp.size() > 0) {
			   if (dir > 0)
				   temp.shiftAll(-dir);

			   to.applyWindow(temp);
		}

		int len = seg.getEnd();
		int pos = seg.getBase();

		graph.trimEnds(to, len, pos);

		temp = new KeyIndex();

        int xpos = getInsertionShift(offsets, seg, temp);

		if (temp.size() > 0)
			to.applyWindow(temp);

		// Shift by the span plus the insertion shift

		to.shiftFirst(dir + xpos);
	}

	/**
	 * Walks the sorted offsets that fall within the extent passed
	 * in, recording mappings for them, and returns the index of the
	 * first offset at or after the start of the extent.
	 *
	 */

	private int getInsertionShift( PrimitiveList list,
                                   Extent seg, KeyIndex mappings ) {
		int size = list.size();

		int offset = seg.getStart();
		int back =
			offset + (seg.getBase() - seg.getEnd() + 1);

		KeyIndex expansion = seg.getStartKey();

		if (seg.getSpan() < 0) {
			expansion = (KeyIndex)expansion.clone();
			expansion.shiftAll(seg.getSpan());
		}

		// ... We trim down the maximum position by the
		// size of the expansion.

		back -= expansion == null ? 0 : expansion.size();

		// Align the start of the index at the first
		// offset within the extent...

		int start, xpos = start = list.binarySearch(offset);

		if (start < 0)
			xpos = start = -start - 1;

		int value = Integer.MIN_VALUE, count = 1;
		int delta = 0;
		PrimitiveList deltas = null;

		/* Runs of equal offsets are counted so they can be
		   checked against the expansion's deltas */

		for (int i = xpos; i < size; i++) {
			int next = list.get(i);

			if (next == value)
				count++;
			else {
				count = 1;
				value = next;
			}

			/* If we've gone past the endpoint, then
			   we clip computation at this point... */

			if (next > back)
				break;

			/* Values before the start of the extent
			   only advance the index */

			if (next < offset) {
				++xpos;
				continue;
			}

			if (deltas == null && expansion != null)
				deltas = expansion.toDeltas();

			int check = next - seg.getSpan();
			int x;

			if (deltas == null ||
				((x = deltas.firstIndexOf(next)) < 0))
				mappings.truncate(check + mappings.size() + delta);
			else {
				// The value is skipped only when the deltas
				// hold it at least as often as the current run

				int ct = 1;
				while (ct < count) {
					x++;
					if (x >= deltas.size() ||
						deltas.get(x) != next)
						break;

					ct++;
				}

				if (ct >= count)
					delta++;
				else
					mappings.truncate(check + mappings.size() + delta);
			}
		}

		return xpos;
	}

	/**
	 * Collects the start keys of all hits, shifted by their span
	 * when it is negative, and joins them for the given contig.
	 *
	 */

	private KeyIndex collectFrom( int to,
						final Vector hits ) {
		Extent seg;
		Contig contig;
		int offset;

		contig = getEntry(to);

		Vector keylist = new Vector(hits.size());

		final Enumeration seglist = hits.elements();
		while (seglist.hasMoreElements()) {
			seg = (Extent)seglist.nextElement();

			KeyIndex offsets = seg.getStartKey().mutableCopy();
			offset = seg.getSpan();

			if (offset < 0)
				offsets.shiftAll(offset);

			keylist.add(offsets);
		}

		// Combine the collected key listings

		offset = contig.getConsensusLength();
		return KeyIndex.union(offset, keylist);
	}

	private synchronized boolean isClosed() {
		return closed;
	}

	private synchronized void setClosed( boolean flag ) {
		this.closed = flag;
	}

	private Aligner graph;

	private Collection<Contig> entries;
	private EntryIndex index;
	private boolean closed = false;

	private boolean tracked;

	int slotCount;

	int count;

	static int nextId = 0;

	RecordCursor[] slots;

	private static final String[] messages;

	private static char[] splitChars( String stub ) {
		char[] temp = stub.toCharArray();

		if (temp.length == 1) {
			temp[0] ^= 'C';
		}

		return temp;
	}

	private static String decodeString( int salt,
										char[] x0 ) {
		for ( int xr, ctr = 0, max = x0.length ;
			  max > ctr ; ++ctr )
		{
			xr = ctr % 7;
			int x2 =
				x0[ctr];

			final int x3 =
				(salt) ^
				((xr == 0) ? ';' :
				 (xr == 1) ? 'h' :
				 (xr == 4) ? '#' :
				 (xr == 3) ? 'P' :
				 (xr == 2) ? 'D' :
				 (xr == 5) ? 'A' : 'C');
			x0[ctr] = (char)(x2 ^ x3);
		}
		return new String(x0).intern();
	}


	static {
		String[] decoded = new String[3];
		int n = 0;
		String packed = "";
		int max = packed.length();
		int len = 6;
		int pos = -1;

		// The first piece is six characters long; each later
		// piece follows a character giving its length
		java.util.Arrays.fill(decoded, "");
		while (max > 0) {
			pos++;
			decoded[n++] =
					 decodeString(106,
								  splitChars(
									  packed.substring(pos, pos + len)));
			if ((pos += len) >= max)
				break;
			len = packed.charAt(pos);
		}

		messages = decoded;
	}
}
