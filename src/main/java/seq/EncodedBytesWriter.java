package seq;

import java.io.IOException;

/**
 * Writes records in encoded bytes format.
 * Each record is written as a tagged line, its characters, a separator line
 * and its bytes converted to ASCII text.
 */
public class EncodedBytesWriter extends FileBackedStore {


    public EncodedBytesWriter(String suffix) {
        super(suffix);
    }

    @Override
    boolean isBuffered() {

        return false;
    }

    /**
     * Writes all records to the output stream.
     */
    @Override
    void writeAll(final SpanList vec, String suffix) throws IOException {

        final int cnt = vec.size();

        for (int i = 0; i < cnt; ++i) {
            setCurrent(vec.getSpan(i));
            this.writeTagged();
            this.writeText();
            this.writeSeparator();
            this.writeEncodedBytes();

        }
    }


    /**
     * Writes a record, encoded in ASCII bytes.
     */
    private void writeEncodedBytes() throws IOException {
        byte[] business = super.getByteBuffer();
        encodeBytes(business);

        sink.write(new String(business));
    }


    /**
     * Converts from internal representation of bytes to a smaller set:
     * each mapped byte is clamped to 0..93 and shifted into printable ASCII.
     */
    public static void encodeBytes(final byte[] business) {

        for (int i = 0; i < business.length; i++) {

            business[i] = AttenuationTable.mapSpecialCode(business[i]);
            if (business[i] < 0)
                business[i] = 0;
            if (business[i] > 93)
                business[i] = 93;
// ! starts at 33
            business[i] += (byte) 33;
        }
        return;
    }

    /**
     * Writes a separator line.
     */
    private void writeSeparator() throws IOException {

        final StringBuffer sep = new StringBuffer();
        sep.append("+");

        this.sink.write(new String(sep));
    }

    /**
     * Writes the text.
     */
    private void writeText() throws IOException {

        final char[] text = super.getCharBuffer();

        sink.write(new String(text));
    }


    /**
     * Writes a tagged line.
     */
    private void writeTagged() throws IOException {

        String tag = getLabel();

        final StringBuffer tagged = new StringBuffer(tag.length() + 1);

        tagged.append("@");
        tagged.append(tag);


        this.sink.write(new String(tagged));
    }

    /**
     * Returns the modified filename for this format.
     */
    @Override
    public String getSuffix() {
        return StoragePaths.appendSuffix(this.getFileName(), 150);
    }

}
