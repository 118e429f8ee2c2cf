package seq;

import java.util.Date;

/**
 * The base of an imported record (a sequence and what came with it): its key,
 * name, label and id, the bases, qualities and raw data, its tasks and dates.
 */
public class DatedItem {
    private String key;
    private String name;
    private String label;
    private String id;
    private String description;
    private String title;
    private String headerValue;
    private String primarySource;
    private String secondarySource;
    byte[] sequence;
    byte[] leader;
    byte[] rawData;
    private byte[] qualities;
    private boolean flipped;
    boolean complemented;
    boolean active;
    boolean aligned;
    boolean fresh = true;
    EventList processed = new EventList();
    private EventList tasks = new EventList();
    private Item item;
    private Date created = new Date();
    private Date modified;
    private int start = 1;
    private int numericId = -1010101;
    private byte type;
    private boolean typed;
    private byte location;
    private int owner;
    private int age;
    private int sequenceNumber;
    private boolean keepRaw;
    private boolean readable = true;
    private String origin;
    private String comment;
    private int guide = -1010101;
    private int counter = 1;
    private int to;

    /** The key, or the label (else the name) of a record that has none. */
    public String getKey() {
        return key != null ? key : label != null ? label : name;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String takeKey() {
        return getKey();
    }

    public String getName() {
        return name != null ? name : key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getId() {
        return id != null ? id : String.valueOf(numericId);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setId(int id) {
        this.numericId = id;
    }

    /** The record's number in its source file, -1010101 when it has none. */
    public int getHandle() {
        return numericId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescription(byte[] description) {
        this.description = description == null ? null : new String(description);
    }

    public void setTitle(String title) {
        this.title = title;
        if (name == null) {
            name = title;
        }
    }

    public void setHeaderValue(String value) {
        headerValue = value;
    }

    public String getPrimarySource() {
        return primarySource;
    }

    public void setPrimarySource(String source) {
        primarySource = source;
    }

    public String getSecondarySource() {
        return secondarySource;
    }

    public void setSecondarySource(String source) {
        secondarySource = source;
    }

    /** The bases. */
    public byte[] getSequenceBytes() {
        return sequence;
    }

    public byte[] getData() {
        return sequence;
    }

    public void setData(byte[] bases) {
        sequence = bases;
    }

    /** Adds bases at the end. */
    public void appendData(byte[] more) {
        byte[] joined = new byte[getLength() + more.length];
        if (sequence != null) {
            System.arraycopy(sequence, 0, joined, 0, sequence.length);
        }
        System.arraycopy(more, 0, joined, getLength(), more.length);
        sequence = joined;
    }

    /** The qualities, as a payload's second array. */
    public byte[] getData2() {
        return qualities;
    }

    public int getSize() {
        return getLength();
    }

    public void setSequence(byte[] bases) {
        sequence = bases;
    }

    public void setBases(byte[] bases) {
        sequence = bases;
    }

    public void setBytes(byte[] bases) {
        sequence = bases;
    }

    /** The qualities, one per base. */
    public void setPayload(byte[] qualities) {
        this.qualities = qualities;
    }

    /** The qualities as the source gave them (an alignment record's). */
    public void setRaw(byte[] raw) {
        rawData = raw;
        qualities = raw;
    }

    public int getLength() {
        return sequence == null ? 0 : sequence.length;
    }

    public boolean isEmpty() {
        return getLength() == 0;
    }

    public byte[] getQualities() {
        return qualities;
    }

    public void setQualities(byte[] qualities) {
        this.qualities = qualities;
    }

    public boolean hasQualities() {
        return qualities != null && qualities.length > 0;
    }

    /** A payload's second array: the qualities. */
    public void setSignature(byte[] qualities) {
        this.qualities = qualities;
    }

    /** Keeps the bases (and qualities) from start up to end, exclusive. */
    public void keepRange(int from, int to) {
        if (sequence != null) {
            byte[] kept = new byte[to - from];
            System.arraycopy(sequence, from, kept, 0, kept.length);
            sequence = kept;
        }
    }

    /** The index in the bases of the given position counted without gaps, or -1. */
    public int mapPosition(int ungapped) {
        int count = 0;
        for (int i = 0; sequence != null && i < sequence.length; i++) {
            if (sequence[i] != '-') {
                if (count == ungapped) {
                    return i;
                }
                count++;
            }
        }
        return -1;
    }

    /** The position counted without gaps of the given index in the bases. */
    public int mapIndex(int index) {
        int count = 0;
        for (int i = 0; sequence != null && i < index && i < sequence.length; i++) {
            if (sequence[i] != '-') {
                count++;
            }
        }
        return count;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public boolean isReverseStrand() {
        return flipped;
    }

    public boolean isComplemented() {
        return complemented;
    }

    public EventList getTasks() {
        return tasks;
    }

    public void addElement(Task task) {
        tasks.add(task);
    }

    public void setProperties(EventList tasks) {
        this.tasks = tasks;
    }

    public Item getItem() {
        return item;
    }

    /** The item that the record became: it takes the record's name and key. */
    public void setItem(Item item) {
        this.item = item;
        item.setName(getName());
        item.setId(getKey());
    }

    public void setCreated(Date date) {
        created = date;
    }

    public void setModified(Date date) {
        modified = date;
    }

    public Date getModified() {
        return modified != null ? modified : created;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    /** The number of bases that the record covers. */
    public int getSpan() {
        return getLength();
    }

    public boolean isBlock() {
        return false;
    }

    public boolean isTextBlock() {
        return isBlock();
    }

    /** The mean quality of the bases, 0 without qualities. */
    public int getLevel() {
        if (!hasQualities()) {
            return 0;
        }
        long sum = 0;
        for (byte q : qualities) {
            sum += q;
        }
        return (int) (sum / qualities.length);
    }

    public void setEnabled(boolean state) {
        active = state;
    }

    /** Checks that the record holds bases. */
    public void validate() throws TextException, MessageException {
        if (sequence == null) {
            throw new TextException(String.valueOf(getName()));
        }
    }

    /** Whether the record is ready to become an item: it holds bases. */
    protected boolean finishSetup() {
        return sequence != null;
    }

    /** Keeps the bases and qualities from first to last, counted from 1. */
    protected void setRange(int first, int last) {
        byte[] q = qualities;
        keepRange(first - 1, Math.min(last, getLength()));
        if (q != null && q.length >= last) {
            qualities = java.util.Arrays.copyOfRange(q, first - 1, last);
        }
    }

    /** The last base shown, counted from 1: an alignment's trailing soft clip stays in the bases. */
    public void setLength(int length) {
        to = length;
    }

    public boolean hasType() {
        return typed;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
        typed = true;
    }

    public void setLocation(byte location) {
        this.location = location;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /** The record's number in its block. */
    public void setSequence(int number) {
        sequenceNumber = number;
    }

    public void setReadable(boolean readable) {
        this.readable = readable;
    }

    /** Whether the raw data is kept once the record becomes an item. */
    public void setKeepRaw(boolean keep) {
        keepRaw = keep;
    }

    public String getOrigin() {
        return origin;
    }

    public String getComment() {
        return comment;
    }

    /** The guide position, -1010101 when there is none. */
    public int getGuide() {
        return guide;
    }

    public int getCounter() {
        return counter;
    }

    /** The first base, counted from 1. */
    public int getFrom() {
        return start;
    }

    /** The last base shown, counted from 1. */
    public int getTo() {
        return to > 0 ? to : getLength();
    }

    /** Drops the bases and raw data once they have been handed on. */
    public void finish() {
        sequence = null;
        rawData = null;
    }
}
