package keyserver;

import java.util.NoSuchElementException;

/**
 * Decodes the binary alignment records of a {@link KeyFileReader} into {@link Entry}s, one a block: block_size,
 * refID, pos, l_read_name, mapq, bin, n_cigar_op, flag, l_seq, next_refID, next_pos, tlen, read_name, cigar,
 * 4-bit bases, qualities and tags, all little-endian.
 */
class RecordIterator2 implements TypedIterator<Entry> {
    private static final String BASES = "=ACMGRSVTWYHKDBN";
    private static final String OPERATORS = "MIDNSHP=X";

    private final KeyFileReader owner;
    private Entry next;

    RecordIterator2(KeyFileReader owner) {
        this.owner = owner;
        advance();
    }

    @Override
    public boolean hasNext() {
        return next != null;
    }

    @Override
    public Entry next() {
        if (next == null) {
            throw new NoSuchElementException();
        }
        Entry entry = next;
        advance();
        return entry;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    private void advance() {
        BinaryReader in = owner.reader;
        byte[] size = new byte[4];
        int first = in.read(size, 0, 4);
        if (first <= 0) {
            next = null;
            return;
        }
        in.readFully(size, first, 4 - first);
        long position = owner.input.getPosition();
        byte[] block = new byte[(size[0] & 0xff) | (size[1] & 0xff) << 8 | (size[2] & 0xff) << 16 | (size[3] & 0xff) << 24];
        in.readFully(block);
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(block).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        ServerConfig header = owner.getHeader();
        Entry entry = new Entry(header);
        entry.setPosition(position);
        entry.setEnvelope(new Envelope(owner, position));
        int refId = b.getInt();
        entry.setAccess(b.getInt() + 1);
        int nameLength = b.get() & 0xff;
        entry.setSshAccess(b.get() & 0xff);
        b.getShort();
        int cigarCount = b.getShort() & 0xffff;
        entry.setSerial(b.getShort() & 0xffff);
        int length = b.getInt();
        int mateRefId = b.getInt();
        entry.setSync(b.getInt() + 1);
        entry.setDns(b.getInt());
        entry.setKeyId(referenceName(header, refId));
        entry.setShellName(referenceName(header, mateRefId));
        entry.setId(new String(block, b.position(), nameLength - 1));
        b.position(b.position() + nameLength);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < cigarCount; i++) {
            int op = b.getInt();
            text.append(op >>> 4).append(OPERATORS.charAt(op & 0xf));
        }
        entry.setForward(text.toString());
        if (length > 0) {
            text.setLength(0);
            for (int i = 0; i < length; i++) {
                int packed = block[b.position() + i / 2];
                text.append(BASES.charAt(i % 2 == 0 ? packed >> 4 & 0xf : packed & 0xf));
            }
            entry.setFormat(text.toString());
        }
        b.position(b.position() + (length + 1) / 2);
        byte[] qualities = new byte[length];
        b.get(qualities);
        if (length > 0 && qualities[0] != (byte) 0xff) {
            entry.setValueMode(qualities);
        }
        while (b.hasRemaining()) {
            String tag = new String(block, b.position(), 2);
            b.position(b.position() + 2);
            entry.setAttribute(tag, readValue(b, (char) b.get()));
        }
        if (owner.verify && entry.getIssues() != null) {
            for (CigarIssue issue : entry.getIssues()) {
                if (owner.listener == Listener.STRICT) {
                    throw new StateException(issue.getMessage());
                }
                if (owner.listener == Listener.LENIENT) {
                    System.err.println(issue.getMessage());
                }
            }
        }
        next = entry;
    }

    private static String referenceName(ServerConfig header, int id) {
        return id < 0 ? "" : header.getSettingByIndex(id).getValue();
    }

    // One tag value in its text form; an array (B) as its values joined by commas.
    private static String readValue(java.nio.ByteBuffer b, char type) {
        switch (type) {
            case 'A':
                return String.valueOf((char) b.get());
            case 'c':
                return String.valueOf(b.get());
            case 'C':
                return String.valueOf(b.get() & 0xff);
            case 's':
                return String.valueOf(b.getShort());
            case 'S':
                return String.valueOf(b.getShort() & 0xffff);
            case 'i':
                return String.valueOf(b.getInt());
            case 'I':
                return String.valueOf(b.getInt() & 0xffffffffL);
            case 'f':
                return String.valueOf(b.getFloat());
            case 'B':
                char elementType = (char) b.get();
                int count = b.getInt();
                StringBuilder values = new StringBuilder();
                for (int i = 0; i < count; i++) {
                    values.append(i == 0 ? "" : ",").append(readValue(b, elementType));
                }
                return values.toString();
            default:
                int end = b.position();
                while (b.get(end) != 0) {
                    end++;
                }
                String text = new String(b.array(), b.position(), end - b.position());
                b.position(end + 1);
                return text;
        }
    }
}
