/*
 * Parses a text file of keyword-tagged records into SampleBuffer entries and adds each accepted
 * entry to the packet list. parse checks the size limit, opens the reader and hands off to
 * dispatchRecords. dispatchRecords reads one record at a time through readRecord, which calls
 * readField over and over until a field reports the record's end. Every reader method shares the
 * field line, which holds the current non-blank line. Each method advances it past the lines it
 * consumes, so the next method starts on an unread line. The static block builds the keyword table
 * WORDS from length-prefixed chunks before any parsing.
 */
package seq;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Reads keyword-tagged records line by line.
 *
 * <P>Each record is parsed into a {@link SampleBuffer}, holding its title,
 * its joined description lines and its sequence bytes, and accepted
 * records are added to the packet list.
 */
public class RecordParser extends PacketReader {

    /**
     * Words of the record parser.
     */
    private static final String[] WORDS;
    static {
        // Slot count for keywords; the two loops below fill it in order, and count carries on from
        // the first loop into the second.
        final String[] s = new String[14];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 24;
        // pos starts at -1 because each pass increments it before slicing, which skips the length
        // char. For the first chunk the same increment just moves pos to index 0.
        int pos = -1;

        // Each chunk is preceded by a char holding its length
        java.util.Arrays.fill(s, "");
        while (packedLength > 0) {
            pos++;
            final String chunk = packed.substring(pos, pos + chunkLength);
            s[count++] = xorDecode(20, prepareChars(chunk));
            // With a first chunk of 24 chars, pos becomes 24. If more text follows, the char at 24
            // gives the next length L, and the next pass reads indices 25 to 25+L.
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }

        packed = "";
        packedLength = packed.length();
        // The second packed group uses its own fixed first-chunk length and decode key 39 instead
        // of 20.
        chunkLength = 16;
        pos = -1;

        while (packedLength > 0) {
            pos++;
            final String chunk = packed.substring(pos, pos + chunkLength);
            s[count++] = xorDecode(39, prepareChars(chunk));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }

        WORDS = s;
        // Reads the value that joinLines puts between joined descriptions from a system property
        // whose key is WORDS[8].
        RecordParser.separator = System.getProperties().getProperty(RecordParser.WORDS[8]);
    }
    
    /**
     * Separator string.
     */
    private static String separator;
    
    /**
     * Line of text.
     */
    private String line;

    /**
     * Creates a record parser.
     *
     * @param  name      name
     * @param  fileName  file to parse
     */
    public RecordParser(final String name, final String fileName) {
        this.directory = name;
        this.fileName = fileName;
    }

    /**
     * Parses entries into the given entry list.
     *
     * @param   entryList  the entry list in which entries are parsed
     * @exception  IOException  if the file could not be read
     * @exception  SizeException  if parsing reports one
     */
    @Override
    public void process(final EntryList2 entryList)
                  throws IOException, SizeException {
        // Must be set before parse, because dispatchRecords adds entries to packets.
        this.packets = entryList;
        parse();
    }

    /**
     * Parses the file.
     *
     * @exception  IOException  if an error occurs while reading
     * @exception  SizeException  if preparing or opening reports one
     */
    @Override
    public void parse() throws IOException, SizeException {

        try {
            // The size limit is checked before the file is opened; close in the finally block runs
            // even when the check or the parse throws.
            enforceSizeLimit();
            open();
            dispatchRecords();
        } finally {
            close();
        }
    }

    private void dispatchRecords() throws IOException {
        SampleBuffer entry;

        // Loads the first non-blank line; if the file holds nothing else, line is null and no
        // record is read.
        advance();
        
        while (line != null) {
            entry = readRecord();
            
            if (entry != null && accept(entry)) {
                packets.add(entry);
            }
        }
    }

    private SampleBuffer readRecord() throws IOException {

        // A record must begin with the title keyword; any other opening line aborts the parse with
        // an IOException that names the file and quotes the line.
        line = line.trim();

        if (!line.startsWith(WORDS[4])) {
            throw new IOException(new StringBuilder()
                                 .append(WORDS[0])
                                 .append(fileName)
                                 .append(WORDS[11])
                                 .append(WORDS[13])
                                 .append(line)
                                 .toString());
        }

        final SampleBuffer newEntry = new SampleBuffer();
        boolean completed = false;
        
        // Stops when readField sees the end keyword or when input runs out. Either way the entry
        // read so far is returned.
        while (line != null && !completed) {
            completed = readField(newEntry);
        }

        return newEntry;
    }

    /**
     * Returns true only for the end keyword. The title, description, body and byte branches each
     * consume their own lines and return false, and a line matching none of them is skipped.
     */
    private boolean readField(final SampleBuffer entry) throws IOException {

        boolean response = false;

        if (line.startsWith(WORDS[4])) {
            entry.setTitle(readValue());
            advance();
            return response;
        }

        if (line.startsWith(WORDS[1])) {
            // takeKey supplies any text already gathered, and joinLines adds the description lines
            // that follow to it.
            entry.setDescription(joinLines(entry.takeKey()));
            return response;
        }

        if (line.startsWith(WORDS[9])) {
            readRecordBody(entry);
            return response;
        }

        if (line.startsWith(WORDS[2])) {
            entry.setBytes(readBytes());
            return response;
        }
        
        if (line.startsWith(WORDS[3])) {
            response = true;
            advance();
            return response;
        }

        advance();
        return response;
    }

    // Read the Title. This is the value after the keyword.
    private String readValue() {
        
        final int endIndex = line.indexOf("");
        String a;
        
        // The title is the text between the keyword and the end marker when that marker lies past
        // the keyword. Otherwise a notice is printed and the trimmed rest of the line is used.
        if (endIndex > WORDS[4].length()) {
            a = line.substring(WORDS[4].length(), endIndex);
        } else {
            AppRuntime.printLine(WORDS[6]);
            a = line.substring(WORDS[4].length()).trim();
        }
        
        return a;
    }

    // Advance to start of non-empty String
    private void advance() throws IOException {
        
        // Starting from an empty string forces at least one read. The loop stops at the first
        // non-blank line, or at null when input ends.
        line = "";
        
        while (line != null && line.trim().length() == 0) {
            line = reader.readLine();
        }
    }
    
    private byte[] readBytes() throws IOException {
        
        final StringBuffer buffer = new StringBuffer();
        
        while (line.startsWith(WORDS[2])) {
            
            final StringTokenizer st = new StringTokenizer(line);
            
            while (st.hasMoreTokens()) {
                final char[] chars = st.nextToken().toCharArray();
                
                for (int j = 0; j < chars.length; j++) {
                    final char ch = chars[j];
                    
                    // Only characters that DnaUtils.isKnownBase accepts are kept; spaces and all
                    // other characters are dropped.
                    if (DnaUtils.isKnownBase(ch)) {
                        buffer.append(ch);
                    }
                }
            }
            
            advance();
        }
        
        // A byte section with no accepted characters throws an IOException that names the file.
        if (buffer.length() == 0) {
            throw new IOException(new StringBuilder()
                                 .append(WORDS[7])
                                 .append(fileName)
                                 .append(WORDS[10])
                                 .toString());
        }
        
        // Encodes with the platform default charset.
        return buffer.toString().getBytes();
    }

    // Append the following continuation lines to the partial value.
    private String joinLines(final String partialDesc) 
                            throws IOException {
        
        final String thisLine = readMultiline();
        
        if (partialDesc == null || partialDesc.length() <= 0) 
            return thisLine;
        
        // For example, a partial value "A" followed by a line "B" gives "A", then separator, then
        // "B".
        return partialDesc + this.separator + thisLine;
        
    }

    private String readMultiline() throws IOException {

        final StringBuffer buf = new StringBuffer();
        
        // Each line has the keyword cut off and is trimmed, and lines are joined with one space,
        // so " x " and "y" become "x y".
        while (line.startsWith(WORDS[1])) {
            final String sub = line.substring(WORDS[1].length());
            
            if (buf.length() > 0) {
                buf.append(" ");
            }
            
            buf.append(sub.trim());
            advance();
        }
        
        return buf.toString();
    }
    
    private void readRecordBody(final SampleBuffer e) throws IOException {

        // The SequenceReader shares this parser's reader, so it consumes lines from the same
        // stream; that is why line is replaced by what readBlock and readCommand return.
        final SequenceReader sr = new SequenceReader(reader, 
                                                       getMessages(), e, 
                                                       true);
        
        while (line.startsWith(WORDS[9])) {
            final String data = line.substring(WORDS[9].length());
            
            // Block lines are matched in either the keyword's own case or lower case. Command
            // lines are matched on the raw text or on its lower-cased form.
            if ((data.startsWith(WORDS[12]) || 
                 data.startsWith(WORDS[12].toLowerCase()))) {
                line = sr.readBlock(line);
                continue;
            }
            
            if (data.startsWith(WORDS[5]) ||
                data.toLowerCase().startsWith(WORDS[5])) {
                line = sr.readCommand(line);
                continue;
            }

            advance();
        }
    }

    /**
     * Returns the base multiplier.
     *
     * @return  the base multiplier for this class
     */
    @Override
    protected int baseMultiplier() {
        return 3;
    }

    static private final char[] prepareChars(final String buffer) {
        char[] chars = buffer.toCharArray();
        
        // If char array is too short, change the char at 0
        if (chars.length == 1) {
            // Only a one-char chunk is changed here. Its char is XORed with 0x26 before xorDecode
            // runs.
            chars[0] ^= 0x26;
        }
        return chars;
    }

    static private final String xorDecode(int index, char[] encrypted) {
        int dataLength = encrypted.length;
        
        for (int current = 0; current < dataLength; current++) {
            int eValue;
            
            // The key cycles every 7 positions. At position 8, 8 % 7 is 1, so eValue is 85, and
            // with index 20 the char is XORed with 20 ^ 85 = 65.
            switch (current % 7) {
                case 0: eValue = 6; break;
                case 1: eValue = 85; break;
                case 2: eValue = 9; break;
                case 3: eValue = 31; break;
                case 4: eValue = 106; break;
                case 5: eValue = 35; break;
                default: eValue = 38;
            }
            
            encrypted[current] ^= (char) (index ^ eValue);
        }
        
        // Interned so that each decoded keyword shares one string instance.
        return new String(encrypted).intern();
    }
}
