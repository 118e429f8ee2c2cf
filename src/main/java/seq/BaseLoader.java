package seq;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import keyserver.DefaultMessageException;

/**
 * The loader of a binary trace file: it opens the file, tells its format from
 * the first bytes, and gives its subclasses (the format readers) a data stream
 * that counts its position. PacketFactory.openStream hands the opened loader
 * to the reader of its format; that reader fills the entries, which go to the
 * list that {@link #process} gets.
 */
public class BaseLoader extends PacketReader {
    /** The formats, by the file's first four bytes (ABIF traces, flowgram files). */
    private static final String TABLE_MAGIC = "ABIF";
    private static final String CACHE_MAGIC = ".sff";

    private DataInputStream input;
    int position;
    int basePosition;
    EntryList2 entries;
    Object options;
    Object context;
    Object session;
    private String source;
    private int format;
    private int limit;
    private int entryTotal;
    private int pairCount;
    private long other;
    byte[] payload;
    int payloadSize;
    byte[] textBytes;
    boolean dataPresent;
    int[] indexTable;
    int maxValue;
    short[] tableA;
    short[] tableC;
    short[] tableG;
    short[] tableT;

    BaseLoader() {
    }

    public BaseLoader(String directory, String fileName) {
        this.directory = directory;
        this.fileName = fileName;
        this.source = new File(directory, fileName).getPath();
        rewind();
    }

    public boolean isReadable() {
        return new File(directory, fileName).canRead();
    }

    private String magic() {
        byte[] head = new byte[4];
        try {
            input.mark(8);
            input.readFully(head);
            input.reset();
        } catch (IOException e) {
            return "";
        }
        return new String(head);
    }

    /** A text trace: none of the binary formats, and printable first bytes. */
    public boolean isTextFormat() {
        String m = magic();
        if (m.length() < 4 || isTableFormat() || isCacheFormat()) {
            return false;
        }
        for (int i = 0; i < m.length(); i++) {
            if (m.charAt(i) < ' ' && !Character.isWhitespace(m.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public boolean isTableFormat() {
        return TABLE_MAGIC.equals(magic());
    }

    public boolean isCacheFormat() {
        return CACHE_MAGIC.equals(magic());
    }

    /** Reads the file: its header, then its body, and the record they make. */
    public void read() throws IOException, SizeException, DefaultMessageException {
        prepare();
        readHeader();
        readBody();
        entries = new EntryList2();
        SampleBuffer record = new SampleBuffer();
        record.setKey(payload != null ? new String(payload).trim() : new File(fileName).getName());
        record.setData(getRawData());
        if (hasSubtable()) {
            record.setCodec(getSubtable());
        }
        if (accept(record)) {
            entries.add(record);
        }
    }

    void readHeader() throws IOException {
    }

    void readBody() throws IOException {
    }

    protected byte[] getRawData() {
        return textBytes;
    }

    boolean hasSubtable() {
        return false;
    }

    CurveNode getSubtable() {
        return null;
    }

    @Override
    public void parse() throws IOException, SizeException, DefaultMessageException {
        read();
        packets.appendList(entries);
    }

    /**
     * Reads the file and gives its trace to the record of the list that has
     * no trace yet, or adds the file's records to the list.
     */
    @Override
    public void process(EntryList2 list) throws IOException, SizeException, DefaultMessageException {
        read();
        if (list.size() == 1 && entries.size() == 1 && !list.get(0).hasCodec()) {
            SampleBuffer read = entries.get(0);
            list.get(0).setCodec(read.getCodec());
        } else {
            list.appendList(entries);
        }
    }

    /** Checks the file's size against the free memory. */
    void prepare() throws SizeException {
        enforceSizeLimit();
    }

    void finishRead() {
        try {
            if (input != null) {
                input.close();
            }
        } catch (IOException e) {
            AppRuntime.printError(e, e.getMessage(), null);
        }
    }

    protected int headerSize() {
        return 4;
    }

    @Override
    protected int baseMultiplier() {
        return headerSize();
    }

    /** Opens the file again at its start; an unreadable file reads as empty. */
    void rewind() {
        finishRead();
        try {
            input = new DataInputStream(new BufferedInputStream(new FileInputStream(new File(directory, fileName))));
        } catch (IOException e) {
            input = new DataInputStream(new ByteArrayInputStream(new byte[0]));
        }
        position = 0;
    }

    void reset() {
        rewind();
    }

    /**
     * Moves to the given position from the file's start, reading forward (or
     * again from the start); past the end, the next read fails.
     */
    void seekTo(int target) {
        if (target < position) {
            rewind();
        }
        try {
            while (position < target) {
                int skipped = input.skipBytes(target - position);
                if (skipped <= 0) {
                    break;
                }
                position += skipped;
            }
        } catch (IOException e) {
            AppRuntime.printError(e, e.getMessage(), null);
        }
    }

    void seek(int target) {
        seekTo(target);
    }

    int currentPosition() {
        return position;
    }

    int position() {
        return position;
    }

    int getPosition() {
        return position;
    }

    void advance(int n) {
        position += n;
    }

    DataInputStream stream() {
        return input;
    }

    DataInputStream getInput() {
        return input;
    }

    void setStream(DataInputStream input) {
        this.input = input;
    }

    void setInput(DataInputStream input) {
        this.input = input;
    }

    long getSize() {
        return new File(directory, fileName).length();
    }

    long getBytesRead() {
        return bytesRead;
    }

    String getAlpha() {
        return directory;
    }

    String getBeta() {
        return fileName;
    }

    long getGamma() {
        return other;
    }

    void setDirectory(String directory) {
        this.directory = directory;
    }

    void setFileName(String fileName) {
        this.fileName = fileName;
    }

    void setOther(long other) {
        this.other = other;
    }

    String getSource() {
        return source;
    }

    void setSource(String source) {
        this.source = source;
        File file = new File(source);
        this.directory = file.getParent();
        this.fileName = file.getName();
    }

    int getFormat() {
        return format;
    }

    void setFormat(int format) {
        this.format = format;
    }

    void setLimit(int limit) {
        this.limit = limit;
    }

    int getEntryTotal() {
        return entryTotal;
    }

    void setDataOffset(int entryTotal) {
        this.entryTotal = entryTotal;
    }

    int getPairCount() {
        return pairCount;
    }

    void setIndexOffset(int pairCount) {
        this.pairCount = pairCount;
    }
}
