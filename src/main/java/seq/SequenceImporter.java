package seq;

import java.io.File;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Imports aligned sequences from a queue file into an EntryList, indexing them by reference key.
 * Each sequence is stored as a SampleBuffer.
 */
public class SequenceImporter extends PacketReader {
    /**
     * Constructor
     */
    public SequenceImporter(String parentPath, String fileName) {
        this.directory = parentPath;
        this.fileName = fileName;
    }
    
    /**
     * SequenceImporter constructor from a file
     */
    public SequenceImporter(File f) {
        directory = f.getParent();
        fileName = f.getName();
    }
    
    /**
     * Works with import flow to parse actual file, add contents to entry list, and create index.
     */
    @Override
    public void parse() throws java.io.IOException, SizeException, keyserver.DefaultMessageException {
        SizedTable oldTable = new SizedTable(this);
        SizedTable newTable = new SizedTable(this);
        java.io.File inputFile = new java.io.File(IconLoader.toFolderPath(directory) + fileName);
        keyserver.Cache queue = new keyserver.Cache(inputFile);
        totalLength = inputFile.length();
        enforceSizeLimit();
        prepare(queue);
        bytesRead = 0L;
        int entryCount = 0;
        try {
            for (Iterator it = queue.iterator(); it.hasNext();) {
                keyserver.Entry e = (keyserver.Entry) it.next();
                bytesRead += countRecord(e, oldTable, newTable, !it.hasNext());
                updateProgress();
                entryCount += 1;
            }
        } finally {
            queue.close();
        }
        report(oldTable, newTable);
        flush(oldTable, newTable);
    }

    /** 
     * Called before queue is read, to prepare index to receive sequences. 
     */
    void prepare(keyserver.Cache queue) {
    }

    /** 
     * Called after queue is read, to write an import summary to the log. 
     */
    void report(SizedTable oldTable, SizedTable newTable) {
        String msg = getPackets().describe() + STRINGS[1] + totalLength2 + STRINGS[0] + newTable.totalSize + STRINGS[5] + oldTable.totalSize + STRINGS[3];
        if (duplicateCount > 0)
            msg = msg + STRINGS[6] + duplicateCount + STRINGS[4] + (duplicateCount > 1 ? STRINGS[2] : "");
        Logger2.log(msg);
    }
    
    /**
     * Deposits sequences from index into entry list, and adjusts their index tables.
     */
    void flush(SizedTable oldTable, SizedTable newTable) {
        for (java.util.Iterator ki = recordsByKey.keySet().iterator(); ki.hasNext();) {
            String key = (String) ki.next();
            java.util.Collection fragments = (java.util.Collection)recordsByKey.get(key);
            addRecord(key, fragments, oldTable, newTable);
            keyserver.IndexPatcher p = new keyserver.IndexPatcher();
            p.adjust(fragments, oldTable, newTable);
        }
    }
    
    /**
     * Adds the sequence for a key, taken from the sink if one is set, otherwise from the store.
     */
    private void addRecord(String key, Collection<SampleBuffer> fragments, Hashtable<SampleBuffer, keyserver.KeyIndex> oldTable, Hashtable<SampleBuffer, keyserver.KeyIndex> newTable) {
        SampleBuffer record;
        if (sink != null)
            record = sink.getByKey(key);
        else
            record = loadRecord(key);
        if (record != null) {
            record.fresh = false;
            record.setLabel(key);
            fragments.add(record);
            packets.add(record);
            keyserver.KeyIndex oldIndex = new keyserver.KeyIndex();
            oldIndex.setMutable(false);
            oldTable.put(record, oldIndex);
            keyserver.KeyIndex newIndex = new keyserver.KeyIndex();
            newIndex.setMutable(false);
            newTable.put(record, newIndex);
        }
    }

    /**
     * Loads a stored sequence for a key, if it is at least as long as required.
     */
    private SampleBuffer loadRecord(String key) {
        SampleBuffer fragment = null;
        byte[] data = SequenceStore.getInstance().fetch(key);
        if (data != null && data.length > 0) {
            int length = ((Integer)maxLengths.get(key)).intValue();
            if (data.length >= length) {
                fragment = new SampleBuffer();
                fragment.setData(data);
                fragment.setKey(key);
                fragment.setFirstMarker(1);
            }
        }
        return fragment;
    }

    /**
     * Examines an entry in the sequence queue and imports it, returning an estimate of the bytes used.
     */
    int countRecord(keyserver.Entry e, Hashtable<SampleBuffer, keyserver.KeyIndex> oldTable, Hashtable<SampleBuffer, keyserver.KeyIndex> newTable, boolean isLast) throws TransferException {
        int size = countEntry(e, oldTable, newTable);
        return size;
    }
    
    /**
     * Converts a queue entry to a sequence buffer and adds it unless it is a duplicate.  Returns an estimate
     * of the bytes used.
     */
    private int countEntry(keyserver.Entry e, Hashtable<SampleBuffer, keyserver.KeyIndex> oldTable, Hashtable<SampleBuffer, keyserver.KeyIndex> newTable) {
        int size = 0;
        String key = new String(e.getNameChars());
        size += key.length();
        String primaryKey = e.getTag();
        size += primaryKey.length();
        String sequence = e.getSequence();
        size += sequence.length();
        byte[] quality = e.getQuality();
        size += quality != null ? quality.length : 1;
        SampleBuffer fragment = new SampleBuffer();
        fragment.setKey(key);
        fragment.setData(sequence.getBytes());
        fragment.setKey(e.getDescription());
        if (quality != null && quality.length > 0)
            fragment.setRaw(quality);
        if (e.isDuplicate() || hasTag(e)) {
            duplicateCount += 1;
            size += e.getExtraLength();
        } else {
            packets.add(fragment);
            if (!e.isSkipped())
                size += countSequence(e, fragment, primaryKey, oldTable, newTable);
            if (e.hasSpan())
                trackPair(e, fragment);
        }
        prev = fragment;
        size += 60;
        return size;
    }
    
    /**
     * Returns true if attribute checking is enabled and the entry has the checked attribute set.
     */
    private boolean hasTag(keyserver.Entry e) {
        return initialized && e.getAttribute(STRINGS[7]) != null;
    }

    public static void setInitialized(boolean flag) {
        initialized = flag;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Imports the alignment-specific data associated with an entry in the sequence queue, 
     * including the cigar string and deletion/insertion positions.
     */
    int countSequence(keyserver.Entry e, SampleBuffer fragment, String primaryKey, Hashtable<SampleBuffer, keyserver.KeyIndex> oldTable, Hashtable<SampleBuffer, keyserver.KeyIndex> newTable) {
        int size = 0;
        int offset = e.getLength();
        fragment.setFirstMarker(offset);
        fragment.setLabel(primaryKey);
        addToIndex(primaryKey, fragment);
        keyserver.Cigar cigar = e.getCigar();
        size += cigar.toString().length();
        keyserver.CigarPositions p = new keyserver.CigarPositions(cigar);
        keyserver.KeyIndex oldIndex = p.deletionPositions(offset - 1);
        oldTable.put(fragment, oldIndex);
        keyserver.KeyIndex newIndex = p.insertionPositions(offset - 1);
        newTable.put(fragment, newIndex);
        int leadingClip = p.leadingSoftClip();
        fragment.setStart(leadingClip + 1);
        fragment.setFirstMarker(offset - leadingClip);
        int trailingClip = p.trailingSoftClip();
        if (trailingClip > 0)
            fragment.setLength(fragment.getLength() - trailingClip);
        totalLength2 += cigar.getReferenceLength();
        recordLength(primaryKey, fragment.computeLength() - trailingClip);
        return size;
    }
    
    /**
     * Associates/pairs two sequences based on read positions of associated alignments.
     */
    private void trackPair(keyserver.Entry e, SampleBuffer fragment) {
        entryCount += 1;
        if (++pendingCount == 2) {
            int nextPosition = prev.computeStart() + prev.getSpan() - 1;
            if (e.isSkipped() || e.isEnd()) {
                pendingCount = 0;
            } else if (e.getPosition() == nextPosition) {
                stats.link(fragment, prev);
                pendingCount = 0;
            } else {
                pairCount += 1;
                pendingCount = 1;
            }
            prev = null;
        } else 
            prev = fragment;
    }

    /**
     * Records the largest required length for a key.
     */
    void recordLength(String key, int length) {
        Integer oldLength = (Integer)maxLengths.get(key);
        if (oldLength == null || oldLength.intValue() < length)
            maxLengths.put(key, length);
    }
    
    /** Adds a key/value pairing to the sequence index. */
    private void addToIndex(String key, SampleBuffer fragment) { 
        Collection fragments = (Collection)recordsByKey.get(key);
        if (fragments == null) {
            fragments = new java.util.Vector(20);
            recordsByKey.put(key, fragments);
        }
        fragments.add(fragment);
    }
    
    
    /**
     * Entry point called by the sequence importer.
     */
    @Override
    public void process(EntryList2 f) throws java.io.IOException, SizeException, keyserver.DefaultMessageException {
        this.packets = f;
        parse();
    }
    
    /**
     * Estimates the additional memory requirement per length of imported sequence.
     */
    @Override
    protected int baseMultiplier() {
        int multiplier = 2;
        return multiplier;
    }
    
    /** Sets reference to entry list to fill. */
    public static void setSink(EntryList2 f) {
        sink = f;
    }
    
    /** Clears reference to entry list. */
    public static void clearSink() {
        sink = null;
    }
    
    /** Returns true if any pairs have been linked. */
    @Override
    public boolean isValidating() {
        return stats.size() > 0;
    }
    
    /** Returns pair statistics. */
    @Override
    public PairMap getFilterInfo() {
        return stats;
    }

    /** Prepares a packed chunk for decoding. */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x43;
        }
        return chars;
    }

    /** Decodes a chunk of the string table. */
    private static String decode(int seed, char[] chars) {
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 7) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 75;
                    break;
                case 4:
                    key = 93;
                    break;
                case 5:
                    key = 100;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[n] = (char) (chars[n] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
    

    private Hashtable<String,Collection<SampleBuffer>> recordsByKey = new Hashtable<String,Collection<SampleBuffer>>(40);
    private Hashtable<String,Integer> maxLengths = new java.util.Hashtable<String,Integer>(40);
    private static EntryList2 sink;
    private PairMap stats = new PairMap();
    private SampleBuffer prev = null;
    private int duplicateCount = 0;
    private int entryCount = 0;
    private int pendingCount = 0;
    private int pairCount = 0;
    private int totalLength2 = 0;
    private static boolean initialized;
    private static final String[] STRINGS;

    // Decodes the string table from two packed parts, then reads the attribute check option.
    static {
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char chunk = '\b';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        while (length > 0) {
            pos++;
            decoded[count++] = decode(107, toChars(packed.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        packed = "";
        length = "".length();
        chunk = '\u0002';
        pos = -1;
        while (length > 0) {
            pos++;
            decoded[count++] = decode(3, toChars(packed.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        STRINGS = decoded;
        initialized = false;
        try {
            initialized = App.getSettings().getBoolean(STRINGS[8], initialized);
        } catch (Exception ex) {
        }
    }
}
