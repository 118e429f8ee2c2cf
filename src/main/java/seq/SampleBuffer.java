/*
 * Holds one read's sample trace and its side data: string and byte values routed into a ServerInfo
 * store that is created on first use, a CurveNode codec built from four short arrays, per-base
 * sample values, trim markers and a queue of Task items. Samples are clipped to the range recorded
 * by setRange, mirrored when reversed, and re-spaced through the codec when it is read-only or
 * when initCodec builds an EncodedSequence. Trimming leading gaps moves firstMarker, which
 * computeStart and computeLength then use to place the read. When aligned, takeItems moves queued
 * tasks into processed, remapping the coordinates of tasks whose name matches strings[5] through
 * mapPosition, and applies each one with XmlSerializer.
 */
package seq;

import java.util.Iterator;

public class SampleBuffer extends DatedItem implements Payload {
    private int frameSize;
    private int frameCount;
    private int position;
    /**
     * Null until the first non-empty append or store-dependent call, so getStore can return null.
     */
    private ServerInfo store;
    private CurveNode codec;
    /**
     * Values indexed by base position; setSamples may replace the caller's array with a clipped
     * copy or with the codec's spacing output.
     */
    private int[] samples;
    // -1010101 marks a marker that has not been set
    private int firstMarker = -1010101, offset = 0;
    private int lastMarker = -1010101;
    /**
     * 1-based inclusive bounds from setRange; setSamples mirrors them in place when reversed, so
     * each such call flips them again.
     */
    private int rangeStart, rangeEnd;
    private boolean reversed;
    private String prefix, suffix;
    private int paddingLeft, paddingRight;
    /**
     * Tasks added by addItem wait here until flushQueue moves them into the inherited processed
     * list.
     */
    private EventList queue;
    public boolean enabled;

    public SampleBuffer() {
        // strings[4] is the value that hasPrefix and hasSuffix treat as no prefix or suffix.
        prefix = strings[4];
        suffix = strings[4];
        queue = new EventList();
        enabled = true;
    }

    public boolean hasCodec() {
        return codec != null;
    }

    public void setFrameSize(int i) {
        frameSize = i;
    }

    public void setFrameCount(int i) {
        frameCount = i;
    }

    /**
     * Each append method ignores null or empty input, creates the store on demand and hands the
     * value to one store setter, so a later call goes to the same setter as the earlier one.
     */
    public void appendLine(String s) {
        if (s != null) {
            if (s.length() > 0) {
                ensureStore();
                store.setExtraValueTwo(s);
            }
        }
    }

    private void ensureStore() {
        if (store == null) {
            store = new ServerInfo();
        }
    }

    public void appendTag(String s) {
        if (s != null) {
            if (s.length() > 0) {
                ensureStore();
                store.setExtraValue(s);
            }
        }
    }

    public void appendValue(String s) {
        if (s != null) {
            if (s.length() > 0) {
                ensureStore();
                store.setBackupValue(s);
            }
        }
    }

    public void appendName(String s) {
        if (s != null) {
            if (s.length() > 0) {
                ensureStore();
                store.setMachineId(s);
            }
        }
    }


    public void appendData(String s) {
        if (s != null) {
            if (s.length() > 0) {
                ensureStore();
                store.setPrimaryValue(s);
            }
        }
    }

    public void appendBytes(byte[] b) {
        if (b != null) {
            if (b.length > 0) {
                ensureStore();
                store.setBody(b);
            }
        }
    }

    public void appendRaw(byte[] b) {
        if (b != null) {
            if (b.length > 0) {
                ensureStore();
                store.setTrailer(b);
            }
        }
    }

    public ServerInfo getStore() {
        return store;
    }

    public void setCodec(CurveNode en) {
        codec = en;
    }

    /**
     * x needs at least four arrays. If the store body holds the strings[6] marker, the bytes after
     * it feed an EncodedSequence; any existing samples are encoded into it and replaced with its
     * spacing for getLength(). Without the marker, a plain CurveNode is built and the samples stay
     * as they are.
     */
    public void initCodec(short[][] x) {
        int[] sizeChecker = SizeChecker.getSharedTable();
        if (hasStoreData()) {
            byte[] t = extractPayload();
            codec = new EncodedSequence(x[0], x[1], x[2], x[3], t);
            if (samples != null) {
                ((EncodedSequence) codec).setEncodedFromInts(samples);
                samples = ((EncodedSequence) codec).computeSpacing(getLength());
            }
            // Points at the codec's last entry; a count of 0 gives -1.
            setPosition(codec.getCount() - 1);
            if (isReverseStrand()) {
                ((EncodedSequence) codec).setReversed(true);
            } else {
                ((EncodedSequence) codec).setReversed(false);
            }
        } else {
            codec = new CurveNode(x[0], x[1], x[2], x[3]);
        }
    }

    /**
     * Returns everything after the first strings[6], using the platform default charset in both
     * directions; callers check hasStoreData first.
     */
    private byte[] extractPayload() {
        String tt = new String(store.getBody());
        int d = tt.indexOf(strings[6]);
        tt = tt.substring(d + strings[6].length());
        return tt.getBytes();
    }

    /**
     * True only when the store exists, its body is non-empty and the body text contains
     * strings[6].
     */
    protected boolean hasStoreData() {
        if (store == null) {
            return false;
        }
        byte[] sb = store.getBody();
        if (sb == null || sb.length < 1) {
            return false;
        }
        String tt = new String(sb);
        int d = tt.indexOf(strings[6]);
        if (d > -1) {
            return true;
        } else {
            return false;
        }
    }

    public CurveNode getCodec() {
        return codec;
    }

    public boolean hasSamples() {
        if (samples == null) {
            return false;
        } else if (samples.length <= 0) {
            return false;
        }
        return true;
    }

    public int[] getSamples() {
        return samples;
    }

    /**
     * Clips only when p is longer than getLength() and both range ends are positive. Example: 10
     * samples, range 3..7, d = 5, copies samples[2..6]. Reversed, the range first becomes 10-7+1 =
     * 4 to 10-3+1 = 8, so samples[3..7] are copied instead. If the copy fails, the error is
     * reported and samples still takes the new array of d entries.
     */
    public void setSamples(int[] p) {
        samples = p;
        if (samples.length > getLength()) {
            if (rangeStart > 0 && rangeEnd > 0) {
                int d = rangeEnd - rangeStart + 1;
                int[] coded = new int[d];
                int x = samples.length;
                if (isReversed()) {
                    int st = rangeStart;
                    rangeStart = x - rangeEnd + 1;
                    rangeEnd = x - st + 1;
                }
                try {
                    System.arraycopy(samples, rangeStart - 1, coded, 0, d);
                } catch (ArrayIndexOutOfBoundsException e) {
                    AppRuntime.printError(e, strings[1] + x + strings[2] + rangeStart, null);
                }
                samples = coded;
            }
        }
        // The cast assumes any read-only codec is an EncodedSequence.
        if (codec != null) {
            if (codec.isReadOnly()) {
                ((EncodedSequence) codec).setEncodedFromInts(samples);
                samples = ((EncodedSequence) codec).computeSpacing(getLength());
            }
        }
    }

	/**
	 * Without a first marker the read starts at 1. When active and a last marker is set: length
	 * 100, firstMarker 5, lastMarker 120 gives 120 - (100 + 5 - 1) + 1 = 17. When inactive,
	 * firstMarker is returned as is.
	 */
	public int computeStart() {
        int[] sizeChecker = SizeChecker.getSharedTable();
        if (firstMarker == -1010101) {
            return 1;
        }
        // active is the inherited flag written by setEnabled, not the public enabled field.
        if (active) {
            if (lastMarker > 0) {//we have a last marker
                int diff = sequence.length;
                diff = lastMarker - (diff + firstMarker - 1) + 1;
                return diff;
            } else {
                return 1;
            }
        } else {
            return firstMarker;
        }
	}

	int getFirstMarker() {
        return firstMarker;
    }

	public void setFirstMarker(int x) {
        firstMarker = x;
    }

    public void setLastMarker(int c) {
        lastMarker = c;
	}

	int getLastMarker() {
        return lastMarker;
    }

	public String getPrefix() {
        return prefix;
    }

	public void setPrefix(String s) {
        prefix = s;
    }

	public String getSuffix() {
        return suffix;
    }

	public void setSuffix(String s) {
        suffix = s;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int i) {
        paddingLeft = i;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int i) {
        paddingRight = i;
    }

	public void addItem(Task s) {
        queue.add(s);
    }

    /**
     * When not aligned, the live queue is returned, or null after printing strings[3] if processed
     * already holds tasks, so callers must handle null.
     */
    public EventList takeItems() {
        if (aligned) {
            flushQueue();
            processItems(processed);
            return processed;
        } else {
            if (processed.size() > 0) {
                System.err.println(strings[3]);
                return null;
            }
        }
        return queue;
    }

	/**
	 * One serializer is reused for every task; a failure is reported and the loop moves on to the
	 * next task.
	 */
	void processItems(EventList eventList) {
        int[] sizeChecker = SizeChecker.getSharedTable();
        Iterator it = eventList.iterator();
        XmlSerializer s = new XmlSerializer();
        while (it.hasNext()) {
            Task j = (Task) it.next();
            try {
                s.applyXml(j, this);
            } catch (Throwable t) {
                AppRuntime.printError(t, strings[10], "");
	        }
        }
    }

    /**
     * Always takes the head and removes it, so the loop ends once the queue is empty; both ends
     * are mapped before either is written back.
     */
    private void flushQueue() {
        int[] sizeChecker = SizeChecker.getSharedTable();
        while (queue.size() > 0) {
            Task p = queue.first();
            if (p.getName().equals(strings[5])) {
                int from = p.startIndex();
                int to = p.endIndex();
                int x = mapPosition(from);
                int y = mapPosition(to);
                p.setEnd(y);
                p.setStart(x);
            }
            queue.removeItem(p);
            processed.addItem(p);
        }
    }

	public void setPosition(int i) {
        position = i;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void setEnabled(boolean state) {
        active = state;
    }

    /**
     * False while prefix still equals the default set in the constructor.
     */
    public boolean hasPrefix() {
        if (prefix.equals(strings[4])) {
            return false;
        }
        return true;
    }

    public boolean hasSuffix() {
        if (suffix.equals(strings[4])) {
            return false;
        }
        return true;
    }


    @Override
    public void validate() throws TextException, MessageException {
        super.validate();
        int name = sequence.length;
        int padding = DnaUtils.countGaps(sequence);
        name -= padding;
        boolean t1, t2 = false;
        byte[] comps = getQualities();
        t1 = (comps != null);
        if (t1) {
            t2 = sequence.length == comps.length;
        }
        if (t1 && !t2) {
            if ((name!=comps.length)){
                String mess = strings[7] + getName() + strings[11] + sequence.length + "" + name + strings[8] + comps.length + strings[9];
                throw new MessageException(mess);
            }
        }
        if (hasSamples()) {
            boolean widthOK = false;
            if (samples.length == name) {
                widthOK = true;
            } else if ((samples.length == sequence.length)) {
                widthOK = true;
            }
            if (!widthOK) {
                String mess = strings[7] + getName() + strings[11] + sequence.length + "" + name + strings[8] + samples.length + strings[0];
                throw new MessageException(mess);
            }
        }
    }

	public void setOffset(int offset) {
        this.offset = offset;
    }

	/**
	 * Example: getLength() 50, not aligned with a leader of 3 gives 53, firstMarker 5 adds 4 to
	 * give 57, and offset 2 gives 59.
	 */
	public int computeLength() {
        int i = getLength();
        if (!aligned) {
            if (leader != null) {
                i += leader.length;
            }
        }
        if (firstMarker != -1010101) {
            i += firstMarker - 1;
        }
        if (offset != -1010101) {
            i += offset;
        }
        return i;
	}

    @Override
    protected boolean finishSetup() {
        boolean y = super.finishSetup();
        if (!y)
        	return false;
        
        if (hasCodec()){
        	setSamples(new int[]{Math.max(0, Math.min(getPosition(), 10))});
        }
        return true;
    }

    @Override
    protected void setRange(int x1, int x2) {
        // Stored before delegating so setSamples can clip to the same bounds.
        rangeStart = x1;
        rangeEnd = x2;
        super.setRange(x1, x2);
    }

    /**
     * Inserts a gap after each of the given positions (counted from 1,
     * ascending) of the bases as they are padded by the gaps before it (an
     * alignment's gap keys), or with padded true before each such position.
     * Qualities get 0 at each gap.
     */
    public void addSamples(int[] positions, boolean padded) {
        byte[] bases = getSequenceBytes();
        if (bases == null || positions.length == 0) {
            return;
        }
        byte[] quals = getQualities();
        byte[] newBases = new byte[bases.length + positions.length];
        // Qualities are carried only when they match the bases one to one; each gap slot keeps the
        // 0 of the new array. Otherwise the old qualities are left untouched.
        byte[] newQuals = quals == null || quals.length != bases.length ? null : new byte[newBases.length];
        int from = 0;
        int to = 0;
        for (int k = 0; k < positions.length; k++) {
            // Subtracting k turns a padded position into a raw index; min makes positions past the
            // end append gaps. Example: bases ACGT, positions {2,3}, not padded: k=0 copies AC
            // then a gap; k=1 gives before = 2, copies nothing, adds a gap, giving AC--GT.
            int before = Math.min(bases.length, (padded ? positions[k] - 1 : positions[k]) - k);
            while (from < before) {
                if (newQuals != null) {
                    newQuals[to] = quals[from];
                }
                newBases[to++] = bases[from++];
            }
            newBases[to++] = '-';
        }
        while (from < bases.length) {
            if (newQuals != null) {
                newQuals[to] = quals[from];
            }
            newBases[to++] = bases[from++];
        }
        setData(newBases);
        if (newQuals != null) {
            setQualities(newQuals);
        }
    }

    public boolean isReversed() {
        return reversed;
    }

    public void setReversed(boolean reverse) {
        reversed = reverse;
    }

    /**
     * A keep count of 0 removes every leading and trailing gap.
     */
    public void resetTrim() {
            trimStart(0);
            trimEnd(0);
    }

    /**
     * trimStart runs first, so firstMarker shifts before the end is cut; each side keeps up to the
     * given number of its gaps.
     */
    public void trimBoth(final int from, final int to) {
            trimStart(from);
            trimEnd(to);
         }


    /**
     * keepRange takes a start and a count. Example: length 10 with 3 trailing gaps and p = 1 keeps
     * 2 fewer gaps, so 8 bases from 0 remain; qualities are cut to the same count.
     */
    private void trimEnd(final int p) {
        int last = DnaUtils.countTrailingGaps(sequence);
        if (p > 0) {
            last -= p;
        }
        if (last > 0) {
            last = sequence.length - last;
            keepRange(0, last);
            if (hasQualities()) {
                byte[] c = getQualities();
                byte[] n = new byte[last];
                System.arraycopy(c, 0, n, 0, last);
                setQualities(n);
            }
        }
    }

    /**
     * Example: 4 leading gaps, p = 1: c = 3 and the remaining length - 3 bases are kept.
     * firstMarker goes from unset to 4, or grows by 3, so it stays the 1-based start within the
     * untrimmed read.
     */
    private void trimStart(final int p) {
        int[] sizeChecker = SizeChecker.getSharedTable();
        int last = DnaUtils.countLeadingGaps(sequence);
        if (p > 0) {
            last -= p;
        }
        if (last > 0) {
            int c = last;
            last = sequence.length - last;
            keepRange(c, last);
            if (firstMarker == -1010101) {
                firstMarker = c +1;
            } else {
                firstMarker += c;
            }
            if (hasQualities()) {
                byte[] n = new byte[last];
                byte[] s = getQualities();
                System.arraycopy(s, c, n, 0, last);
                setQualities(n);
            }
        }
	}

    /**
     * Only the sequence, raw data and codec are dropped; samples, store and queue remain.
     */
    void clearAll() {
    	sequence = null;
    	rawData = null;
        codec = null;
    }


    /**
     * Messages and markers used throughout the class, read by index; the static block fills the 12
     * slots.
     */
    private static final String[] strings;
    static {
        int index = 0;
        String[] pool = new String[12];
        String cipher = "";
        int offset = "".length();
        int mask = 15;
        int key = 81;
        boolean second = false;
        int i = -1;
        // Every slot is prefilled so that indexes the loop never writes still hold a non-null
        // value.
        java.util.Arrays.fill(pool, "");
        // Each pass turns one segment of length mask into the next slot; the char after a segment
        // gives the next segment's length. When the first block runs out, the loop switches once
        // to the second block, then stops.
        while (offset > 0) {
            i++;
            pool[index++] = pool0(key, cipher0(cipher.substring(i, i + mask)));
            i += mask;
            if (i < offset) {
                mask = cipher.charAt(i);
                continue;
            }
            if (second) {
                break;
            }
            // second encoded block, decoded with another key
            second = true;
            cipher = "";
            offset = "".length();
            mask = 30;
            key = 49;
            i = -1;
        }

        strings = pool;
    }

    /**
     * A one-char segment gets an extra XOR with 0x56 before pool0; longer segments pass through
     * unchanged.
     */
    private static char[] cipher0(final String str) {
        char[] cypher = str.toCharArray();
        if (cypher.length == 1) cypher[0] = (char) (cypher[0] ^ 0x56);
        return cypher;
    }

    @SuppressWarnings("all")
    private static String pool0(final int key, final char[] chars) {
        for (int i = chars.length, m = 0;;) {
            if (i <= m) break;
            char ch = chars[m];
            switch (m % 7) {
                case 0:
                    chars[m] = (char) (ch ^ (key ^ 32));
                    break;
                case 1:
                    chars[m] = (char) (ch ^ (key ^ 111));
                    break;
                case 2:
                    chars[m] = (char) (ch ^ (key ^ 71));
                    break;
                case 3:
                    chars[m] = (char) (ch ^ (key ^ 76));
                    break;
                case 4:
                    chars[m] = (char) (ch ^ (key ^ 103));
                    break;
                case 5:
                    chars[m] = (char) (ch ^ (key ^ 17));
                    break;

                default:
                    chars[m] = (char) (ch ^ (key ^ 86));
            }
            ++m;
        }
        return new String(chars).intern();
    }
}
