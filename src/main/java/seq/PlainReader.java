package seq;

/**
 * A class for importing DNA sequences stored in uncommon or nonstandard formats.  Only the sequence itself is recognized when importing in this manner.  The entire
 * file is loaded into a single sequence buffer.
 */
public class PlainReader extends PacketReader {

    /**
     * Constructor.
     *
     * @param   parentPath  path to loaded file
     * @param   fileName    file name serving as key for sequence queue
     */
    PlainReader(String parentPath, String fileName) {
        this.directory = parentPath;
        this.fileName = fileName;
    }
    
    /**
     * Entry point called by sequence queue importer.
     *
     * @param   f   sequence buffer to receive contents of imported file
     */
    @Override
    public void process(EntryList2 f) throws java.io.IOException, SizeException {
        this.packets = f;
        started = true;
        parse();
    }

    /** For a plain text file with no headers, read the whole file into one sequence. */
    @Override
    public void parse() throws java.io.IOException, SizeException {
        readAll();
    }
    
    /**
     * For a plain text file with no headers, read the whole file into one sequence. 
     */
    private void readAll() throws java.io.FileNotFoundException, java.io.IOException, SizeException {
        try {
            enforceSizeLimit();
            open();
            record = new SampleBuffer();
            if (usesInlineSource()) {
                record.setKey(marker);
            } else {
                record.setKey(fileName);
            }
            packets.add(record);
            readBody();
        } finally {
            close();
        }
    }
    
    /** 
     * Read all lines from the file. 
     */
    private void readBody() throws java.io.IOException {
        StringBuffer sequence = new StringBuffer();
        line = reader.readLine();
        while (line != null) {
            appendLetters(sequence, line);
            line = reader.readLine();
        }
        record.setData(new String(sequence).getBytes());
    }

    /**
     * Appends residue characters to the sequence string.
     */
    private void appendLetters(StringBuffer sequence, String data) {
        for (int i = 0, n = data.length(); i < n; i++) {
            char c = data.charAt(i);
            if (DnaUtils.isKnownBase(c))
                sequence.append(c);
        }
    }

    /** Estimates the additional memory requirement per length of imported sequence. */
    @Override
    protected int baseMultiplier() {
        return 4;
    }

    /** Prepares a packed chunk for decoding. */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x5d;
        }
        return chars;
    }

    /** Decodes a packed string. */
    private static String decode(int seed, char[] chars) {
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 7) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 14;
                    break;
                case 4:
                    key = 126;
                    break;
                case 5:
                    key = 64;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[n] = (char) (chars[n] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
    
     private static final String marker = decode(17, toChars(""));
     private String line = "";
     private SampleBuffer record;
     private boolean started = false;
}
