package keyserver;

/**
 * Where a record came from: the reader that read it and its position there (null when unknown).
 */
public class Envelope {
    private final Object reader;
    private final Object position;

    public Envelope(Object reader, Object position) {
        this.reader = reader;
        this.position = position;
    }

    public Object getReader() {
        return reader;
    }

    public Object getPosition() {
        return position;
    }
}
