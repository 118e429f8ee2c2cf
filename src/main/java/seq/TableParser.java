package seq;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TableParser extends BaseLoader {
    private final int recordSize = 28;
    private final String recordTag;
    private final String keyTag;
    private final String keyOffset;
    private final String keyValue;
    private final String keyFlag;
    private final String keyExtra;
    private final int fieldWidth;
    private final int fieldCount;
    private char header0;
    private char header1;
    private char header2;
    private char header3;
    private byte[] rawData;
    private int offsetTableStart;
    private int entryCount;
    private int subtableCount;
    private CurveNode subtable;
    SectionHeader[] entries;
    private final boolean enabled;
    private static final String[] strings;

    // Decodes the string table chunk by chunk; the first pass uses key 49, the second key 77.
    static {
        String[] table = new String[56];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        java.util.Arrays.fill(table, "");
        outer:
        while (true) {
            int key = 49;
            position++;
            String chunk = encodedLength > 0 ? encoded.substring(position, position + chunkLength) : "";
            int stage = -1;
            while (true) {
                String decoded = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        table[index++] = decoded;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        strings = table;
                        break outer;
                    default:
                        table[index++] = decoded;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u0010';
                        position = -1;
                        break;
                }
                key = 77;
                position++;
                chunk = encodedLength > 0 ? encoded.substring(position, position + chunkLength) : "";
                stage = 0;
            }
        }
    }

    protected TableParser(BaseLoader parent) {
        this.recordTag = strings[17];
        this.keyTag = strings[4];
        this.keyOffset = strings[41];
        this.keyValue = strings[46];
        this.keyFlag = strings[3];
        this.keyExtra = strings[39];
        this.fieldWidth = 9;
        this.fieldCount = 1;
        this.enabled = true;
        this.basePosition = parent.currentPosition();
        this.setDirectory(parent.getAlpha());
        this.setFileName(parent.getBeta());
        this.setOther(parent.getGamma());
        this.setStream(parent.stream());
        this.bytesRead = parent.getBytesRead();
        this.setDataOffset(parent.getEntryTotal());
        this.setIndexOffset(parent.getPairCount());
        this.seekTo(parent.currentPosition());
        this.reset();
    }

    @Override
    void readHeader() throws IOException {
        byte[] headerBytes = new byte[4];
        this.stream().readFully(headerBytes);
        this.advance(4);
        String magic = new String(headerBytes, 0, 4);
        String expectedMagic = strings[29];
        if(!magic.equals(expectedMagic)) {
            throw new IOException(strings[11] + this.currentPosition() + strings[54] + magic + strings[51]);
        } else {
            this.seekTo(18);
            this.entryCount = this.stream().readInt();
            this.advance(4);
            if(this.entryCount < 0) {
                throw new IOException(strings[34] + this.currentPosition());
            }
            this.seekTo(26);
            this.offsetTableStart = this.stream().readInt();
            this.advance(4);
            this.readEntries();

            try {
                SectionHeader sectionEntry = this.findEntry(strings[17], 9);
                int sectionCount = SectionHeader.dataOffsetOf(sectionEntry);
                this.setDataOffset(sectionCount);
                sectionEntry = this.findEntry(strings[17], 1);
                int subtableEntries = SectionHeader.dataOffsetOf(sectionEntry);
                this.subtableCount = subtableEntries;
            } catch (IOException e) {
                StringBuilder err = new StringBuilder();
                err.append(strings[26]);
                err.append(this.currentPosition());
                err.append(strings[19]);
                throw new IOException(err.toString());
            }

            SectionHeader target = this.findEntry(strings[4], 1);
            int indexOffset = SectionHeader.dataOffsetOf(target);
            this.setIndexOffset(indexOffset);
            target = this.findEntry(strings[3], 1);
            int packed = SectionHeader.indexOffsetOf(target);
            this.header0 = (char)(packed / 16777216);
            this.header1 = (char)(packed / 65536 % 256);
            this.header2 = (char)(packed / 256 % 256);
            this.header3 = (char)(packed % 256);
            this.buildText();
        }
    }

    @Override
    void readBody() throws IOException {
        try {
            this.readNameTable();
            this.readOffsets();
            this.readRawData();
            if(this.subtableCount > 0) {
                if(AppRuntime.getConfig().isEnabled()) {
                    this.buildSubtable();
                }
            }
            this.buildSubtableAlt();
        } finally {
            this.finishRead();
        }

    }

    private void readNameTable() throws IOException {
        try {
            SectionHeader entry = this.findEntry(this.keyTag, 1);
            int offset = SectionHeader.indexOffsetOf(entry);
            this.seekTo(offset);
            if(this.payloadSize < 0) {
                throw new IOException();
            }
            this.payload = new byte[this.payloadSize];
            this.stream().readFully(this.payload, 0, this.payloadSize);
            this.advance(this.payloadSize);
        } catch (IOException e) {
            throw new IOException(strings[14] + this.currentPosition());
        }
    }

    private void readRawData() {
        try {
            SectionHeader entry = this.findEntry(strings[46], 1);
            int offset = SectionHeader.indexOffsetOf(entry);
            this.seekTo(offset);
            this.rawData = new byte[this.payloadSize];
            this.stream().readFully(this.rawData, 0, this.payloadSize);
            this.advance(this.payloadSize);
            this.dataPresent = true;
        } catch (Exception e) {
            this.dataPresent = false;
            this.rawData = null;
        }

    }

    @Override
    protected byte[] getRawData() {
        return this.rawData;
    }

    private void readOffsets() throws IOException {
        int[] flags = TimedStream.isActive();
        try {
            SectionHeader entry = this.findEntry(strings[41], 1);
            int offset = SectionHeader.indexOffsetOf(entry);
            this.seekTo(offset);
            if(this.getPairCount() < 0) {
                throw new IOException();
            }
            this.indexTable = new int[this.getPairCount()];
            DataInputStream s = this.stream();
            int n = 0;

            while(n < this.getPairCount()) {
                this.indexTable[n] = s.readUnsignedShort();
                ++n;
                if(flags != null) {
                    return;
                }
            }

            this.advance(this.getPairCount() * 2);
        } catch (IOException e) {
            throw new IOException(strings[42] + this.currentPosition());
        }
    }

    @Override
    boolean hasSubtable() {
        return this.subtable != null && this.subtable.getCount() > 0;
    }

    @Override
    CurveNode getSubtable() {
        return this.subtable;
    }

    private void buildSubtable() throws IOException {
        try {
            this.maxValue = -1;
            int offset = 1;
            int length = this.subtableCount;
            this.readShortTable(offset, length, this.header0, 0);
            this.readShortTable(offset, length, this.header1, 1);
            this.readShortTable(offset, length, this.header2, 2);
            this.readShortTable(offset, length, this.header3, 3);
            this.subtable = new CurveNode(tableA, tableC, tableG, tableT);
        } catch (IOException cause) {
            StringBuilder e1 = new StringBuilder();
            e1.append(strings[32]);
            e1.append(this.currentPosition());
            IOException e = new IOException(e1.toString());
            e.initCause(cause);
            e.printStackTrace(System.out);
            AppRuntime.printError(e, strings[18], (String)null);
        }

    }

    private void buildSubtableAlt() throws IOException {
        try {
            this.maxValue = -1;
            int offset = 9;
            int length = this.getEntryTotal();
            this.readShortTable(offset, length, this.header0, 0);
            this.readShortTable(offset, length, this.header1, 1);
            this.readShortTable(offset, length, this.header2, 2);
            this.readShortTable(offset, length, this.header3, 3);
        } catch (IOException cause) {
            IOException e1 = new IOException(strings[20] + this.currentPosition());
            e1.initCause(cause);
            throw e1;
        }
    }

    private void readShortTable(int offset, int length, char tag, int channel) throws IOException {
        int[] flags = TimedStream.isActive();
        try {
            if(length < 0) {
                throw new IOException();
            }
            short[] table = new short[length];
            switch(tag) {
            case 'A':
            case 'a':
                this.tableA = table;
                if(flags == null) {
                    break;
                }
            case 'C':
            case 'c':
                this.tableC = table;
                if(flags == null) {
                    break;
                }
            case 'G':
            case 'g':
                this.tableG = table;
                if(flags == null) {
                    break;
                }
            default:
                this.tableT = table;
            }

            int index = SectionHeader.indexOffsetOf(this.findEntry(strings[17], offset + channel));
            this.seekTo(0);
            this.seekTo(index);
            DataInputStream s = this.stream();

            int i;
            for(i = 0; i < length; ++i) {
                short value = s.readShort();
                if(flags != null) {
                    return;
                }

                if(value < 0) {
                    value = 0;
                }

                table[i] = value;
                if(table[i] > this.maxValue) {
                    this.maxValue = table[i];
                }
            }

            i = this.getEntryTotal();
            this.advance(i * 2);
        } catch (IOException e) {
            StringBuilder e1 = new StringBuilder();
            e1.append(strings[47]);
            e1.append(this.currentPosition());
            e1.append("");
            throw new IOException(e1.toString());
        }
    }

    private void readEntries() throws IOException {
        int[] flags = TimedStream.isActive();
        List<SectionHeader> read = new ArrayList<SectionHeader>();
        try {
            this.seekTo(this.offsetTableStart);
            DataInputStream s = this.stream();

            for(int i = 0; i < this.entryCount; ++i) {
                SectionHeader entry = new SectionHeader(this);
                SectionHeader.readHeaderOf(entry, s);
                read.add(entry);
                if(flags != null) {
                    return;
                }
            }
        } catch (IOException e) {
            throw new IOException(strings[34] + this.currentPosition());
        } finally {
            this.entries = read.toArray(new SectionHeader[read.size()]);
        }
    }

    private String formatLine(int version) {
        String left = this.readVersion(strings[21], version);
        if(left == "") {
            return "";
        } else {
            String right = this.readTriple(strings[8], version);
            return left + " " + right;
        }
    }

    private String readVersion(String tag, int version) {
        try {
            SectionHeader entry = this.findEntry(tag, version);
            int offset = SectionHeader.kindOf(entry);
            this.seekTo(offset + 20);
            int x = this.stream().readUnsignedShort();
            this.bytesRead += 2;
            byte b1 = this.stream().readByte();
            ++this.bytesRead;
            byte b2 = this.stream().readByte();
            ++this.bytesRead;
            StringBuilder text = new StringBuilder();
            text.append(x);
            text.append("");
            text.append(b1 < 10?"":"");
            text.append(b1);
            text.append("");
            text.append(b2 < 10?"":"");
            text.append(b2);
            return text.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    private String readTriple(String tag, int version) {
        try {
            SectionHeader entry = this.findEntry(tag, version);
            int offset = SectionHeader.kindOf(entry);
            this.seekTo(offset + 20);
            byte b1 = this.stream().readByte();
            ++this.bytesRead;
            byte b2 = this.stream().readByte();
            ++this.bytesRead;
            byte b3 = this.stream().readByte();
            ++this.bytesRead;
            StringBuilder text = new StringBuilder();
            text.append(b1 < 10?"":"");
            text.append(b1);
            text.append("");
            text.append(b2 < 10?"":"");
            text.append(b2);
            text.append("");
            text.append(b3 < 10?"":"");
            text.append(b3);
            return text.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    private SectionHeader findEntry(String tag, int version) throws IOException {
        int[] flags = TimedStream.isActive();
        SectionHeader[] arr = this.entries;
        int len = arr.length;

        for(int i = 0; i < len; ++i) {
            SectionHeader entry = arr[i];

            if(version == SectionHeader.versionOf(entry) && tag.equals(SectionHeader.tagOf(entry))) {
                return entry;
            }

            if(flags != null) {
                break;
            }
        }

        StringBuilder e = new StringBuilder();
        e.append(strings[26]);
        e.append(this.currentPosition());
        e.append(strings[7]);
        e.append(tag);
        e.append(strings[36]);
        e.append(version);
        String e1 = e.toString();
        throw new IOException(e1);
    }

    private void buildText() {
        StringBuffer sb = new StringBuffer();
        this.appendMetrics(strings[39], sb, strings[55]);
        this.appendUnsigned(strings[33], sb, strings[9]);
        this.appendField(strings[52], 1, sb, strings[53]);
        this.appendField(strings[49], 1, sb, strings[5]);
        int[] flags = TimedStream.isActive();
        this.appendField(strings[28], 1, sb, strings[31]);
        this.appendField(strings[1], 1, sb, strings[27]);
        this.appendField(strings[37], 1, sb, strings[35]);
        this.appendField(strings[6], 1, sb, strings[13]);
        this.appendField(strings[10], 1, sb, strings[48]);
        this.appendField(strings[24], 1, sb, strings[16]);
        this.appendField(strings[2], 1, sb, strings[50]);
        this.appendField(strings[0], 1, sb, strings[45]);
        String line1 = this.formatLine(1);
        this.appendTrimmed(strings[38], line1, sb);
        String line2 = this.formatLine(2);
        this.appendTrimmed(strings[12], line2, sb);
        this.appendField(strings[6], 2, sb, strings[30]);
        this.appendField(strings[40], 2, sb, strings[22]);
        if(sb.length() > 0) {
            this.textBytes = sb.toString().getBytes();
            if(flags == null) {
                return;
            }
        }

        this.textBytes = new byte[0];
    }

    private void appendField(String tag, int version, StringBuffer sb, String label) {
        int[] flags = TimedStream.isActive();
        SectionHeader entry;
        int dataLen;
        int typeCode;
        try {
            entry = this.findEntry(tag, version);
            dataLen = SectionHeader.dataLengthOf(entry);
            typeCode = SectionHeader.widthOf(entry);
        } catch (IOException e) {
            return;
        }

        if(dataLen >= 1) {
            if(dataLen > 4) {
                int value = SectionHeader.indexOffsetOf(entry);
                this.seekTo(value);
            }

            // values of up to four bytes are stored inline, 20 bytes into the entry
            if(dataLen <= 4 || flags != null) {
                int value = SectionHeader.kindOf(entry);
                this.seekTo(value + 20);
            }

            String value1 = this.readValue(tag, typeCode, dataLen);
            this.appendTrimmed(label, value1, sb);
        }
    }

    private void appendTrimmed(String label, String value, StringBuffer sb) {
        if(value != null) {
            String trimmed = value.trim();
            if(trimmed.length() > 0) {
                sb.append(label);
                sb.append(trimmed);
                sb.append("\n");
            }
        }
    }

    private String readValue(String tag, int typeCode, int length) {
        try {
            if(typeCode == 18 || typeCode == 2) {
                int bytesToRead = length;
                if(length != 4) {
                    bytesToRead = this.stream().readUnsignedByte();
                    ++this.bytesRead;
                }

                byte[] buf = new byte[bytesToRead];
                this.stream().readFully(buf, 0, bytesToRead);
                this.bytesRead += bytesToRead;
                return new String(buf);
            }

            if(typeCode == 7) {
                float val = this.stream().readFloat();
                return "" + val;
            }

            StringBuilder details = new StringBuilder();
            details.append(strings[44]);
            details.append(tag);
            details.append(strings[43]);
            details.append(typeCode);
            details.append(strings[15]);
            details.append(length);
            details.append(strings[25]);
            details.append(this.currentPosition());
            String msg = details.toString();
            System.err.println(msg);
            AppRuntime.printLine(msg);
        } catch (IOException e) {
            this.reset();
            return null;
        }

        return null;
    }

    private void appendMetrics(String tag, StringBuffer sb, String label) {
        try {
            SectionHeader entry = this.findEntry(tag, 1);
            int e = SectionHeader.indexOffsetOf(entry);
            this.seekTo(e);
            short r1 = this.stream().readShort();
            short g1 = this.stream().readShort();
            short b1 = this.stream().readShort();
            short r2 = this.stream().readShort();
            this.bytesRead += 8;
            sb.append(label);
            sb.append(this.header0 + "" + r1 + "");
            sb.append(this.header1 + "" + g1 + "");
            sb.append(this.header2 + "" + b1 + "");
            sb.append(this.header3 + "" + r2 + "\n");
        } catch (IOException e) {
            return;
        }
    }

    private void appendUnsigned(String tag, StringBuffer sb, String label) {
        int[] flags = TimedStream.isActive();
        try {
            SectionHeader entry = this.findEntry(strings[33], 1);
            int e = SectionHeader.kindOf(entry);
            this.seekTo(e + 20);
            int value = this.stream().readUnsignedShort();
            this.bytesRead += 2;
            if(value < 0 || value > 4048) {
                System.err.println(strings[23] + value + "\n");
                if(flags == null) {
                    return;
                }
            }
            sb.append(label + value + "\n");
        } catch (IOException e) {
            return;
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x67;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 73;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 49;
                    break;
                case 4:
                    mask = 23;
                    break;
                case 5:
                    mask = 14;
                    break;
                default:
                    mask = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
