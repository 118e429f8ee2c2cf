/*
 * Holds a block as a SampleBuffer that owns an ordered list of child buffers, plus layout numbers,
 * properties, listeners and attachments. A block is either built empty or wraps an existing
 * buffer, taking it as its first child and copying that buffer's identity fields. The start offset
 * plus the children's total length gives the block's end, while the separately stored length sizes
 * a fill payload in setPayload. sortChildren rebuilds the child list by id in an order the caller
 * supplies.
 */
package seq;

import java.util.Hashtable;
import java.util.Vector;

public class TextBlock extends SampleBuffer {
    private int index  = 0;
    private String label = "";
    private int depth  = 0;
    private int width;

    /**
     * start is the block's first offset and feeds getEnd; length is kept apart from the children
     * and is read only when setPayload expands a one-byte payload.
     */
    private int start, length;
    private Document2[] runs;

    private EntryList2 children;

    private EventList properties;
    private Vector listeners;

    private int mode, format, version;
    private final Vector attachments = new Vector();
    private int[] selection;

    public TextBlock() {
        this.children = new EntryList2();
        this.properties = new EventList();
    }

    /**
     * Wraps item: it becomes the first child, and its key, name, label, id, data, qualities and
     * flipped flag are copied onto this block.
     */
    public TextBlock(SampleBuffer item) {
        this();
        this.addChild(item);
        this.setKey(item.getKey());
        this.setName(item.getName());
        this.setLabel(item.getLabel());
        this.setId(item.getId());
        this.setData(item.getData());
        this.setQualities(item.getQualities());
        this.setFlipped(item.isFlipped());
    }

    /**
     * When SizeChecker reports no shared table, a one-byte payload is treated as a fill value.
     * With length 4 and data {7}, the array {7,7,7,7} reaches the superclass. Longer, empty or
     * null arrays pass through unchanged.
     */
    @Override
    public void setPayload(byte[] data) {
        int[] sharedTable = SizeChecker.getSharedTable();
        if (data != null && data.length == 1) {
            byte bt = data[0];
            int bytes = this.getLength();
            data = new byte[bytes];
            int maskIndex = 0;
            do {
                if (maskIndex >= bytes) {
                    break;
                }
                data[maskIndex] = bt;
                ++maskIndex;
                if (sharedTable != null) {
                    return;
                }
            } while (sharedTable == null);
        }

        super.setPayload(data);
    }

    public void addChild(SampleBuffer child) {
        this.children.add(child);
    }

    public void addChildren(EntryList2 list) {
        this.children.appendList(list);
    }

    protected SampleBuffer toChars(String key) {
        return this.children.getByKey(key);
    }

    /**
     * Goes to setRaw, so unlike setPayload no one-byte fill expansion happens here.
     */
    @Override
    public void setBytes(byte[] data) {
        super.setRaw(data);
    }

    public EntryList2 getChildren() {
        return this.children;
    }

    public int getChildCount() {
        return this.children.size();
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String getLabel() {
        return this.label;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    public int getDepth() {
        return this.depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getStart() {
        return this.start;
    }

    /**
     * The end is derived from the children rather than from length; for example, start 10 with
     * children totalling 25 gives 35.
     */
    public int getEnd() {
        return this.start + this.children.totalLength();
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLength() {
        return this.length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setRuns(Document2[] runs) {
        this.runs = runs;
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getFormat() {
        return this.format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /** The models (Sequencer) that came with the block. */
    public Vector getAttachments() {
        return this.attachments;
    }

    /** The selected range of the block, or null. */
    public int[] getSelection() {
        return this.selection;
    }

    public void setSelection(int[] selection) {
        this.selection = selection;
    }

    public void addProperty(Task task) {
        this.properties.addItem(task);
    }

    /**
     * processItems runs on every call, before the list is handed out.
     */
    public EventList getProperties() {
        this.processItems(this.properties);
        return this.properties;
    }

    /**
     * Appends the items of other to the existing list instead of replacing it.
     */
    public void setProperties(EventList other) {
        this.properties.appendAll(other);
    }

    /**
     * The listener vector is created on the first add, so getListeners returns null until then.
     */
    public void addListener(Resolver listener) {
        if (this.listeners == null) {
            this.listeners = new Vector();
        }

        this.listeners.add(listener);
    }

    public Vector getListeners() {
        return this.listeners;
    }

    /**
     * With no shared table, reorders the children so that position i holds the child whose id
     * equals order.get(i), reading count entries of order. When two children share an id, only the
     * later one stays in the table, and an id with no matching child adds null.
     */
    public void sortChildren(PrimitiveList order) {
        int count = this.children.size();
        int[] sharedTable = SizeChecker.getSharedTable();
        EntryList2 ordered = new EntryList2(count);
        Hashtable table = new Hashtable(ordered.size() * 2);
        int idx = 0;
        while (true) {
            if (idx < count) {
                SampleBuffer child = this.children.get(idx);
                table.put(new Integer(child.getId()), child);
                ++idx;
                if (sharedTable != null) {
                    break;
                }

                if (sharedTable == null) {
                    continue;
                }
            }

            idx = 0;
            break;
        }

        while (idx < count) {
            int id = order.get(idx);
            ordered.add((SampleBuffer) table.get(new Integer(id)));
            ++idx;
            if (sharedTable != null) {
                return;
            }

            if (sharedTable != null) {
                break;
            }
        }

        // The new list replaces children, so a list obtained earlier from getChildren keeps the
        // old order.
        this.children = ordered;
    }
}
