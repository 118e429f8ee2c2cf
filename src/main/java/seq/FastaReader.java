package seq;

/**
 * Importer for files in FASTA format.
 */
public class FastaReader extends PacketReader {
    /**
     * Constructor
     *
     * @param   parentPath  folder in which the file is located
     * @param   fileName    file to open
     */
    public FastaReader(String parentPath, String fileName) {
        this.directory = parentPath;
        this.fileName = fileName;
    }
    
    /**
     * Entry point called by the sequence importer.
     *
     * @param   f   set of sequences to fill (each a SampleBuffer)
     */
    @Override
    public void process(EntryList2 f) throws java.io.IOException, SizeException {
        this.packets = f;
        parse();
    }
    
    /**
     * Read all sequences in a FASTA file.
     */
    @Override
    public void parse() throws SizeException, java.io.IOException {
        try {
            enforceSizeLimit();
            open();
            readRecords();
        } finally {
            close();
        }
    }
    
    /**
     * Read all sequences in a FASTA file. 
     */
    private void readRecords() throws java.io.IOException {
        SampleBuffer fragment = null;
        readNextLine();
        while (currentLine != null) {
            fragment = readRecord();
            if (accept(fragment))
                packets.add(fragment);
        }
    }

    /**
     * Reads the header and sequence of the next record.
     */
    private SampleBuffer readRecord() throws java.io.IOException {
        currentLine = currentLine.trim();
        if (!hasHeader())
            throw new java.io.IOException(STRINGS[1] + fileName + STRINGS[2] + currentLine);
        SampleBuffer fragment = new SampleBuffer();
        fragment.setKey(stripHeader());
        readSequence(fragment);
        return fragment;
    }

    /**
     * Returns true if the current line starts with the header prefix.
     */
    private boolean hasHeader() {
        return currentLine != null && currentLine.startsWith(STRINGS[0]);
    }

    /**
     * Reads the sequence associated with the current header.
     */
    private void readSequence(SampleBuffer fragment) throws java.io.IOException {
        readNextLine();
        StringBuffer sequence = new StringBuffer(1000);
        while (currentLine != null) {
            appendResidues(sequence, currentLine.trim());
            if (currentLine.indexOf("") >= 0)
                break;
            readNextLine();
        }
        int s;
        for (s = 0; s < sequence.length() && DnaUtils.isGap(sequence.charAt(s)); s++);
        int e;
        for (e = sequence.length() - 1; e > s && DnaUtils.isGap(sequence.charAt(e)); e--);
        int offset = sequence.length() - 1 - e;
        fragment.setFirstMarker(s + 1);
        fragment.setOffset(offset);
        fragment.setBases(sequence.substring(s, e + 1).getBytes());
        readNextLine();
    }

    /**
     * Adds residue characters to the sequence, skipping whitespace and '*'.
     */
    private void appendResidues(StringBuffer sequence, String data) {
        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);
            switch (c) {
                case ('\t'):
                case ('\n'):
                case ('\r'):
                case (' '):
                case ('*'):
                    break;
                default:
                    sequence.append(c);
            }
        }
    }

    /**
     * Returns the header, minus the prefix, contained in the current header line.
     */
    private String stripHeader() {
        int offset = STRINGS[0].length();
        currentLine = currentLine.substring(offset).trim();
        return currentLine;
    }

    /**
     * Estimates the additional memory requirement per length of imported sequence.
     */
    @Override
    protected int baseMultiplier() {
        return 4;
    }

    /** Prepares a packed chunk for decoding. */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x38;
        }
        return chars;
    }

    /** Decodes a chunk of the string table. */
    private static String decode(int seed, char[] chars) {
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 7) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 48;
                    break;
                case 4:
                    key = 91;
                    break;
                case 5:
                    key = 21;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[n] = (char) (chars[n] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

    private MemoryMonitor parser = MemoryMonitor.getInstance();
    private static final String[] STRINGS;

    // Decodes the string table.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char chunk = '\u0004';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        while (length > 0) {
            pos++;
            String part = decode(112, toChars(packed.substring(pos, pos + chunk)));
            decoded[count++] = part;
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        STRINGS = decoded;
    }
}
