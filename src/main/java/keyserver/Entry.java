package keyserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One alignment record of a SAM or BAM file: read name, flags, reference and position, mapping quality, CIGAR,
 * mate reference and position, insert size, bases, qualities and tags.
 */
public class Entry {
    /** Bases not given ("*"). */
    public static final byte[] UNSET = new byte[0];
    /** Qualities not given ("*"). */
    public static final byte[] NONE = new byte[0];

    private static final int PAIRED = 0x1, UNMAPPED = 0x4, MATE_UNMAPPED = 0x8, DUPLICATE = 0x400;

    private ServerConfig source;
    private Envelope envelope;
    private long position;
    private String name;
    private int flags;
    private String keyId = "";
    private int start;
    private int mappingQuality;
    private String cigarText = "";
    private Cigar cigar;
    private String mateKeyId = "";
    private int mateStart;
    private int insertSize;
    private byte[] bases = UNSET;
    private byte[] qualities = NONE;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public Entry(ServerConfig source) {
        this.source = source;
    }

    void setSource(ServerConfig source) {
        this.source = source;
    }

    void setEnvelope(Envelope envelope) {
        this.envelope = envelope;
    }

    void setPosition(long position) {
        this.position = position;
    }

    void setId(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public char[] getNameChars() {
        return name.toCharArray();
    }

    public String getDescription() {
        return name;
    }

    void setSerial(int flags) {
        this.flags = flags;
    }

    public boolean isExempt() {
        return (flags & UNMAPPED) != 0;
    }

    public boolean isSkipped() {
        return isExempt();
    }

    public boolean hasShell() {
        return (flags & PAIRED) != 0;
    }

    public boolean hasSpan() {
        return hasShell();
    }

    public boolean isShellOptional() {
        return (flags & MATE_UNMAPPED) != 0;
    }

    public boolean isEnd() {
        return isShellOptional();
    }

    public boolean isDuplicate() {
        return (flags & DUPLICATE) != 0;
    }

    void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getGroup() {
        return keyId;
    }

    public String getTag() {
        return keyId;
    }

    /** The 1-based leftmost reference position of the alignment (0 when unplaced). */
    void setAccess(int start) {
        this.start = start;
    }

    public int getStart() {
        return start;
    }

    public int getLength() {
        return start;
    }

    void setSshAccess(int mappingQuality) {
        this.mappingQuality = mappingQuality;
    }

    void setForward(String cigarText) {
        this.cigarText = cigarText;
        this.cigar = null;
    }

    /** The CIGAR parsed from its text form ("10M2I5M"); empty when none was given. */
    public Cigar getCigar() {
        if (cigar == null) {
            cigar = new Cigar();
            int length = 0;
            for (char c : cigarText.toCharArray()) {
                if (Character.isDigit(c)) {
                    length = length * 10 + (c - '0');
                    continue;
                }
                for (CigarOperator op : CigarOperator.values()) {
                    if (op.getSymbol() == c) {
                        cigar.addElement(new KeyRef(length, op));
                    }
                }
                length = 0;
            }
        }
        return cigar;
    }

    /** The CIGAR text, counted in a record's size when it is not imported. */
    public int getExtraLength() {
        return cigarText.length();
    }

    void setShellName(String mateKeyId) {
        this.mateKeyId = mateKeyId;
    }

    public String getServer() {
        return mateKeyId;
    }

    /** The 1-based position of the mate. */
    void setSync(int mateStart) {
        this.mateStart = mateStart;
    }

    public int getPosition() {
        return mateStart;
    }

    void setDns(int insertSize) {
        this.insertSize = insertSize;
    }

    void setFormat(String read) {
        bases = read.getBytes();
    }

    void setFormatMode(byte[] bases) {
        this.bases = bases;
    }

    byte[] getFormatMode() {
        return bases;
    }

    public String getFormat() {
        return new String(bases);
    }

    public String getSequence() {
        return getFormat();
    }

    /** Phred+33 text of the base qualities. */
    void setValue(String text) {
        qualities = new byte[text.length()];
        for (int i = 0; i < qualities.length; i++) {
            qualities[i] = (byte) (text.charAt(i) - 33);
        }
    }

    void setValueMode(byte[] qualities) {
        this.qualities = qualities;
    }

    /** The Phred base qualities, empty when none were given. */
    public byte[] getQuality() {
        return qualities;
    }

    void setAttribute(String tag, String value) {
        attributes.put(tag, value);
    }

    public String getAttribute(String tag) {
        return attributes.get(tag);
    }

    /** The problems of the record's CIGAR, or null when there are none. */
    List<CigarIssue> getIssues() {
        return isExempt() ? null : getCigar().validate(name, position);
    }
}
