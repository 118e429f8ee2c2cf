/*
 * Describes part of an Item in one of two forms: a start and end range with an offset and text, or
 * a SequenceSelector marker whose start and end are both -1.
 */
package seq;

public class Span2 {
    private int start;
    private int end;
    private int offset;
    private SequenceSelector marker;
    private Item source;
    private String text;

    public Span2(Item item) {
        // Spans the whole item with an inclusive end: for an item of length 10 the range is 0 to
        // 9, with offset 0 and empty text.
        this(item, 0, item.getLength() - 1, 0, "");
    }

    public Span2(Item item, int n, String string) {
        this(item, 0, item.getLength() - 1, n, string);
    }

    public Span2(Item item, int n, int n2, int n3, String string) {
        this.source = item;
        this.start = n;
        this.end = n2;
        this.offset = n3;
        this.marker = null;
        this.text = string;
    }

    /**
     * Marker spans keep offset 0 and text null and use -1 for both ends; hasMarker tells the two
     * forms apart.
     */
    public Span2(Item item, SequenceSelector sequenceSelector) {
        this.source = item;
        this.start = -1;
        this.end = -1;
        this.marker = sequenceSelector;
    }

    public boolean hasMarker() {
        if (this.marker == null) return false;
        return true;
    }

    /**
     * getItem, getContent and getSource all return the same source item.
     */
    public Item getItem() {
        return source;
    }

    public Item getContent() {
        return source;
    }

    public Item getSource() {
        return this.source;
    }

    public int getStart() {
        return this.start;
    }

    public int getEnd() {
        return this.end;
    }

    public int getOffset() {
        return this.offset;
    }

    public SequenceSelector getMarker() {
        return this.marker;
    }

    public String getText() {
        return this.text;
    }
}
