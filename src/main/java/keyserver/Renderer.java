package keyserver;

import java.io.InputStream;
import java.util.AbstractMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Reads a SAM text file: its '@' header lines, then one tab-separated record a line through {@link RecordIterator}.
 */
class Renderer extends KeyFileSource {
    /** The characters a read's bases may hold. */
    static final Pattern FORMAT_PATTERN = Pattern.compile("[acmgrsvtwyhkdbnACMGRSVTWYHKDBN.=]+");

    LineSource reader;
    final ServerConfig source;
    final Object envelope = this;
    final TagParser attributes = new TagParser();
    String line;
    private Listener listener;
    private boolean opened = false;

    Renderer(InputStream stream, Listener listener) {
        this.listener = listener;
        reader = new LineReader(stream);
        StringBuilder text = new StringBuilder();
        while (reader.peekChar() == '@') {
            text.append(reader.readLine()).append('\n');
        }
        HeaderParser parser = new HeaderParser();
        parser.setListener(listener);
        source = parser.parse(new StringLineSource(text.toString()), null);
        line = reader.readLine();
    }

    @Override
    ServerConfig getHeader() {
        return source;
    }

    @Override
    Listener getListener() {
        return listener;
    }

    @Override
    void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    TypedIterator<Entry> openCursor() {
        if (opened) {
            throw new IllegalStateException();
        }
        opened = true;
        return new RecordIterator(this);
    }

    @Override
    void close() {
        if (reader != null) {
            reader.close();
        }
        reader = null;
    }

    /** The header, whose references the records name. */
    ServerConfig context() {
        return source;
    }

    void advance() {
        line = reader.readLine();
    }

    int position() {
        return reader.getLineNumber();
    }

    StateException invalidLine(String message) {
        return new StateException(position() + ": " + message + ": " + line);
    }

    void fail(String message) {
        handle(invalidLine(message));
    }

    void handle(StateException e) {
        if (listener == Listener.STRICT) {
            throw e;
        }
        if (listener == Listener.LENIENT) {
            System.err.println(e.getMessage());
        }
    }

    /** Reads an optional field "TG:T:value" as its tag and its value. */
    static class TagParser {
        Map.Entry<String, String> parse(String field) {
            if (field.length() < 5 || field.charAt(2) != ':' || field.charAt(4) != ':') {
                throw new StateException(field);
            }
            return new AbstractMap.SimpleEntry<String, String>(field.substring(0, 2), field.substring(5));
        }
    }
}
