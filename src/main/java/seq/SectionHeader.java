/*
 * Reads one 28-byte section header from a big-endian DataInputStream and exposes its fields
 * through static package accessors. readHeaderOf must run first, since every field is zero or null
 * until then. The stream is read directly, so readHeader moves the shared TableParser's position
 * forward by hand to keep the two in step.
 */
package seq;

import java.io.DataInputStream;
import java.io.IOException;

class SectionHeader {
    /**
     * Shared parser whose position is recorded into kind and advanced after each header.
     */
    final TableParser reader;
    private int kind;
    private int indexOffset;
    private int indexLength;
    private int dataOffset;
    private int dataLength;
    /**
     * Read as signed shorts; widthOf sign-extends to int.
     */
    private short width;

    private short height;
    private String tag;
    private int version;
    private byte[] tagBytes;

    SectionHeader(TableParser parser) {
        this.reader = parser;
        this.tagBytes = new byte[4];
    }

    private int getIndexOffset() {
        return this.indexOffset;
    }

    private int getIndexPosition() {
        return this.indexOffset;
    }

    private int getDataOffset() {
        return this.dataOffset;
    }

    private int getDataLength() {
        return this.dataLength;
    }

    private int getWidth() {
        return this.width;
    }

    private int getKind() {
        return this.kind;
    }

    private void readHeader(DataInputStream stream) throws IOException {
        // kind holds the parser position where this header starts, taken before any bytes are
        // read.
        this.kind = this.reader.position();
        stream.readFully(this.tagBytes);
        // Tag bytes become text with the platform default charset; readFully throws EOFException
        // if fewer than four bytes remain.
        this.tag = new String(this.tagBytes);
        this.version = stream.readInt();
        this.width = stream.readShort();
        this.height = stream.readShort();
        this.dataOffset = stream.readInt();
        this.dataLength = stream.readInt();
        this.indexOffset = stream.readInt();
        this.indexLength = stream.readInt();
        // the fields above take 28 bytes
        this.reader.advance(28);
    }

    static int dataOffsetOf(SectionHeader header) {
        return header.getDataOffset();
    }

    /**
     * Returns indexOffset, the same value as indexOffsetOf.
     */
    static int indexPositionOf(SectionHeader header) {
        return header.getIndexPosition();
    }

    static int indexOffsetOf(SectionHeader header) {
        return header.getIndexOffset();
    }

    static void readHeaderOf(SectionHeader header, DataInputStream stream) throws IOException {
        header.readHeader(stream);
    }

    static int kindOf(SectionHeader header) {
        return header.getKind();
    }

    static int versionOf(SectionHeader header) {
        return header.version;
    }

    static String tagOf(SectionHeader header) {
        return header.tag;
    }

    static int dataLengthOf(SectionHeader header) {
        return header.getDataLength();
    }

    static int widthOf(SectionHeader header) {
        return header.getWidth();
    }
}
