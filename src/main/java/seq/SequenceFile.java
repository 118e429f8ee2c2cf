/*
 * Reads at most the first 2048 bytes of a file or string and counts character classes to decide
 * whether the content is text. If too many bytes fall outside the known sets, it checks the
 * leading bytes for a gzip or bzip2 signature and rescans the start of the decompressed data. When
 * the scan passes, detectFormat rereads the source from its beginning and assigns a numeric format
 * code from tests on the first non-blank line, the file name and the earlier counts. The
 * constructors do all of this, and the getters only report the resulting fields.
 */
package seq;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;

/**
 * A class to guess whether a file is a sequence file and if so what type. Supports "compressed" sequence files.
 */
public class SequenceFile {

    private final boolean debug = false;
    /**
     * Compression code, set only by detectCompression: 0 none, 1 gzip, 2 bzip2.
     */
    private int compression = 0;
    private final String aChars = strings[9];
    private final String cChars = strings[11];
    private final String gChars = strings[29];
    private final String tChars = strings[15];
    private final String ambiguousChars = strings[32];
    /**
     * A byte counts toward headerCount only when it equals this value and is also in the
     * t-character set.
     */
    private final byte headerChar = '>';
    private File file;
    private String text;
    private int bufferSize = 2048;
    /**
     * Number of bytes actually read into buffer by the last read; the threshold helpers and
     * averageRecordLength scale with it.
     */
    private int length;
    /**
     * Only the first length bytes are meaningful, and the rest of the file is never read for the
     * scan.
     */
    private byte[] buffer = new byte[bufferSize];
    private boolean valid = false;
    /**
     * -1 means no format was recognised; the other codes are assigned in detectFormat and
     * classifyLine.
     */
    private int format = -1;
    private int averageRecordLength = 0;
    private int aCount;
    private int cCount;
    private int gCount;
    private int letterCount;
    private int tCount;
    private int headerCount;
    private int digitCount;
    private int ambiguousCount;
    private int invalidCount;
    /**
     * Filled once by the static initializer and read by fixed index for messages, character sets
     * and format names.
     */
    private static final String[] strings;

    // Unpacks the string table: the first part uses key 70, the second part key 92.
    static {
        String[] decoded = new String[44];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int partLength = 5;
        int index = -1;
        int key = 70;
        boolean secondPart = false;
        java.util.Arrays.fill(decoded, "");
        // Each part after the first is preceded by one char holding its length, and the first
        // part's length is preset. When the first packed text is used up, the loop switches to a
        // second text with key 92 and first length 3, and it stops after that one.
        while (packedLength > 0) {
            index++;
            // Parts are stored in order, so each table index matches its position in the packed
            // texts.
            decoded[count++] = decode(key, toChars(packed.substring(index, index + partLength)));
            if ((index += partLength) < packedLength) {
                partLength = packed.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = 3;
            index = -1;
            key = 92;
            secondPart = true;
        }
        strings = decoded;
    }

    /**
     * Classification runs inside the constructor; a missing file gives FileNotFoundException, and
     * an empty or unreadable file gives IOException.
     */
    public SequenceFile(File file) throws FileNotFoundException, IOException {
        this.file = file;
        loadFile();
    }

    /**
     * The text is kept so that detectFormat can reread it with a StringReader. getBytes uses the
     * platform default charset, and file stays null so getFileName returns a blank placeholder.
     */
    public SequenceFile(String text) throws FileNotFoundException, IOException {
        this.text = text;
        ByteArrayInputStream stream = new ByteArrayInputStream(text.getBytes());
        this.file = null;
        loadStream(stream);
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isSupported() {
        // Codes 1, 2 and 11 to 17 are supported. Every other code, including 18, 20, 30, 31 and
        // -1, gives false.
        switch (format) {
            case 1:
            case 2:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17: {
                 return true;
            }

            case 18:
            case 20:
            case 30:
            case 31: {
                return false;
            }

            default: {
                return false;
            }
        }
    }

    public int getFormat() {
        return format;
    }

    private void loadFile() throws IOException {
        // The explicit check gives an error message that names the file, before FileInputStream is
        // opened.
        if (!file.exists()) {
            throw new FileNotFoundException(strings[19] + getFileName() + strings[2]);
        }
        InputStream stream = new FileInputStream(file);
        loadStream(stream);
    }

    private void loadStream(InputStream stream) throws IOException {
        // A stream that reports nothing available is treated as empty. It is closed before the
        // exception is thrown.
        if (stream.available() <= 0) {
            String message = strings[3] + getFileName() + strings[17];
            closeQuietly(stream);
            throw new IOException(message);
        }
        try {
            // A single read call, so length can be less than both the buffer size and the file
            // size.
            length = stream.read(buffer);
        } finally {
            closeQuietly(stream);
        }
        scanBuffer();
        if (isValid()) {
            detectFormat();
            return;
        }

        // not readable as text, so try it as a compressed file
        detectCompression();
        if (!isCompressed()) {
            return;
        }
        // Overwrites buffer and length with decompressed bytes, so the second scanBuffer judges
        // the decompressed content.
        loadCompressed();
        scanBuffer();
        if (!isValid()) {
            return;
        }
        detectFormat();
    }

    private void loadCompressed() throws IOException {
        // A fresh stream is opened because the one used for the raw read is already closed. The
        // nested finally blocks close the decompressing stream first, then the raw one.
        FileInputStream fileInputStream = new FileInputStream(file);
        try {
            InputStream stream = openDecompressed(fileInputStream, getFileName(), compression);
            try {
                length = stream.read(buffer, 0, buffer.length);
            } finally {
                closeQuietly(stream);
            }
        } finally {
            closeQuietly(fileInputStream);
        }
    }

    private void closeQuietly(InputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException exception) {
            // Close failures are reported and not thrown, so they cannot replace the read result
            // or an exception already in flight.
            AppRuntime.printError(exception, strings[12], null);
        }
    }

    /**
     * Open a compressed stream.
     */
    public static InputStream openDecompressed(InputStream stream, String fileName, int compression) throws IOException {
        // GZIPInputStream reads the gzip header when it is constructed, so a bad header raises
        // IOException here. Any code other than 1 or 2, including 0, is rejected with IOException.
        if (compression == 1) {
            InputStream inputStream = new GZIPInputStream(stream);
            return inputStream;
        }

        if (compression == 2) {
            InputStream inputStream = new Bzip2InputStream(stream);
            return inputStream;
        }

        throw new IOException(strings[21] + fileName + "");
    }

    public boolean isCompressed() {
        return compression != 0;
    }

    private void detectFormat() throws IOException {
        BufferedReader reader;
        // The source is reread from the start rather than from buffer. String input uses the text,
        // a compressed file gets a new decompressing stream, and a plain file uses a FileReader.
        if (file == null) {
            reader = new BufferedReader(new StringReader(text));
        } else if (isCompressed()) {
            InputStream stream = openDecompressed(new FileInputStream(file), file.getAbsolutePath(), compression);
            reader = new BufferedReader(new InputStreamReader(stream));
        } else {
            reader = new BufferedReader(new FileReader(file));
        }
        try {
            // The tests below run in order, and the first that matches sets format and returns.
            String firstLine = readNonBlankLine(reader);
            if (firstLine.indexOf(strings[13]) >= 0) {
                format = 13;
                return;
            }
            if (firstLine.trim().startsWith(strings[1])) {
                format = 15;
                return;
            }
            if (firstLine.trim().startsWith("")) {
                if (firstLine.indexOf(strings[37]) >= 0) {
                    throw new IOException(strings[40] + getFileName() + "");
                }
                format = 11;
                // Bytes scanned per header, with the divisor guarded against zero. For example,
                // length 2048 with 16 headers gives 128, and with no headers it gives 2048.
                averageRecordLength = length / (headerCount > 0 ? headerCount : 1);
                return;
            }

            if (firstLine.indexOf(strings[0]) >= 0) {
                format = 12;
                return;
            }

            if (firstLine.trim().startsWith(strings[31])) {
                if (firstLine.trim().endsWith(strings[16])) {
                    format = 16;
                    return;
                }
            }

            if (firstLine.trim().startsWith("")) {
                format = classifyLine(firstLine.trim());
                return;
            }
            if (isTokenRecord(firstLine)) {
                format = 18;
                return;
            }
            // Only reached when none of the first-line tests matched; a result other than -1 is
            // final.
            format = scanForFormat(firstLine, reader);
            if (format != -1) {
                return;
            }
            // Fallback from the buffer counts. It needs at least one a or c character, letters and
            // t characters each at most 1% of length, and digits at most half. For length 2048 the
            // limits are 20, 20 and 1024.
            if (aCount + cCount > 0) {
                if (letterCount <= maxLetterCount()) {
                    if (tCount <= maxTCount()) {
                        if (digitCount <= length / 2) {
                            format = 14;
                            return;
                        }
                    }
                }
            }
            format = -1;
        } finally {
            // Runs on every early return, and it also closes the decompressing stream when there
            // is one.
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * Checks for eleven whitespace-separated fields whose numeric fields parse and whose last field is 0 or 1.
     */
    private boolean isTokenRecord(String string) {
        try {
            StringTokenizer tokenizer = new StringTokenizer(string);
            int count = tokenizer.countTokens();
            if (count != 11) {
                return false;
            }
            tokenizer.nextToken();
            int i1 = Integer.parseInt(tokenizer.nextToken());
            int i2 = Integer.parseInt(tokenizer.nextToken());
            int i3 = Integer.parseInt(tokenizer.nextToken());
            int i5 = Integer.parseInt(tokenizer.nextToken());
            int i6 = Integer.parseInt(tokenizer.nextToken());
            int i7 = Integer.parseInt(tokenizer.nextToken());
            int i8 = Integer.parseInt(tokenizer.nextToken());
            tokenizer.nextToken();
            tokenizer.nextToken();
            int i9 = Integer.parseInt(tokenizer.nextToken());
            // Any NumberFormatException from the parses above is a RuntimeException, caught below
            // as false.
            if (i9 < 0 || i9 > 1) {
                return false;
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private int classifyLine(String line) {
        // The line comes from readNonBlankLine and is trimmed, so it has at least one token for
        // nextToken.
        StringTokenizer st = new StringTokenizer(line);
        String tok1 = st.nextToken();
        // A first token longer than three characters is settled as 17 without the other checks.
        if (tok1.length() > 3) {
            return 17;
        }
        // Each of these branches needs a specific first token together with a specific substring
        // elsewhere in the line to give 30.
        if (tok1.equals(strings[4])) {
            if (line.contains(strings[23])) {
                return 30;
            }
        }
        if (tok1.equals(strings[42])) {
            if (line.contains(strings[26])) {
                return 30;
            }
        }
        if (tok1.equals(strings[14])) {
            if (line.contains(strings[33])) {
                return 30;
            }
        }
        if (tok1.equals(strings[20])) {
            if (line.contains(strings[33])) {
                return 30;
            }
        }
        if (tok1.equals(strings[43])) {
            if (st.hasMoreTokens()) {
                return 30;
            }
        }
        // For string input file is null, so getName throws; the catch below lets the method fall
        // through to 17.
        try {
            String fileName = file.getName().toLowerCase();
            if (fileName.endsWith(strings[30])) {
                return 30;
            }
            if (fileName.endsWith(strings[27]) || fileName.endsWith(strings[10])) {
                return 17;
            }
        } catch (Exception exception) {
            // no file name to go by
        }
        return 17;
    }

    private int scanForFormat(String line, BufferedReader reader) {
        int tabCount;
        // Reads forward until a line fails the test or the reader ends, and a read error is
        // treated as the end.
        while (line != null) {
            if (!line.trim().startsWith("")) {
                break;
            }
            try {
                line = reader.readLine();
            } catch (IOException e) {
                line = null;
            }
        }
        if (line == null) {
            return -1;
        }
        // Split on tabs only, so spaces stay inside fields. isTabRecord reuses this tokenizer, and
        // its countTokens still sees all the fields.
        StringTokenizer st = new StringTokenizer(line, "\t");
        tabCount = st.countTokens();
        if ((tabCount == 12 || tabCount == 14) && isTabRecord(st)) {
            return 20;
        }
        return -1;
    }

    /**
     * The layout is id, start and end, then mid and strand only for 14 fields, then seven integers
     * and two doubles. That gives 3+7+2=12 or 5+7+2=14 fields, and any parse failure returns
     * false.
     */
    private boolean isTabRecord(StringTokenizer tok) {
        try {
            int numFields = tok.countTokens();
            String id = tok.nextToken();
            String startPos = tok.nextToken();
            double endPos = Double.parseDouble(tok.nextToken());
            if (numFields == 14) {
                double midPos = Double.parseDouble(tok.nextToken());
                String strand = tok.nextToken();
                if (strand.indexOf("") < 0) {
                    throw new RuntimeException();
                }
            }

            for (int i = 0; i < 7; i++) {
                int x = Integer.parseInt(tok.nextToken());
            }
            double evalue = Double.parseDouble(tok.nextToken());
            double pvalue = Double.parseDouble(tok.nextToken());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private String readNonBlankLine(BufferedReader reader) throws IOException {
        // read first line
        String firstLine = reader.readLine();
        // A reader with no lines and one with only blank lines raise separate messages.
        if (firstLine == null) {
            throw new IOException(strings[3] + getFileName() + strings[25]);
        }

        // read first non blank line
        while (firstLine.trim().length() == 0) {
            firstLine = reader.readLine();
            if (firstLine == null) {
                throw new IOException(strings[3] + getFileName() + strings[22]);
            }
        }
        return firstLine;
    }

    private int maxInvalidCount() {
        // Up to 2% of the bytes scanned, multiplied before dividing. Length 2048 allows 4096/100 =
        // 40 invalid bytes.
        return 2 * length / 100;
    }

    private int maxLetterCount() {
        // 1% of the bytes scanned, so 20 for a full 2048-byte buffer.
        return length / 100;
    }

    private int maxTCount() {
        return length / 100;
    }

    private void scanBuffer() {
        // Reset on each call because the scan runs a second time on decompressed data.
        aCount = cCount = gCount = tCount = letterCount = digitCount = ambiguousCount = invalidCount = 0;
        for (int index = 0; index < length; index++) {
            countChar(buffer[index]);
        }
        if (invalidCount <= maxInvalidCount()) {
            valid = true;
            return;
        }
        valid = false;
    }

    private void detectCompression() {
        // Java bytes are signed, and adding 256 maps them to 0 to 255 so that 0x8B compares
        // correctly. 'B' 'Z' is the bzip2 signature and 0x1F 0x8B is gzip. If neither matches,
        // compression stays 0.
        int firstByte = buffer[0];
        if (firstByte < 0) {
            firstByte += 256;
        }
        int secondByte = buffer[1];
        if (secondByte < 0) {
            secondByte += 256;
        }
        if (firstByte == 'B' && secondByte == 'Z') {
            compression = 2;
            return;
        }
        if (firstByte == 0x1F && secondByte == 0x8B) {
            compression = 1;
            return;
        }

        // not compressed
    }

    private String getFileName() {
        if (file == null) {
            // A blank placeholder keeps the error messages readable when input came from a string.
            return " ";
        } else {
            return file.getName();
        }
    }

    /*
     * Count the number of characters that we do and don't want
     * @param ch0 The character
     */
    private void countChar(byte ch0) {
        char c = (char) ch0;
        String ch = "" + c;

        if (strings[9].indexOf(ch) >= 0) {
            aCount++;
            return;
        }
        if (strings[11].indexOf(ch) >= 0) {
            cCount++;
            return;
        }
        if (strings[29].indexOf(ch) >= 0) {
            gCount++;
            return;
        }
        // The a, c and g sets are tested before the general letter test, so those characters never
        // count as letters. Only non-letters reach the tests below.
        if (Character.isLetter(c)) {
            letterCount++;
            return;
        }
        if (strings[15].indexOf(ch) >= 0) {
            tCount++;
            if (ch0 != headerChar) {
                return;
            }
            headerCount++;
            return;
        }

        if (Character.isDigit(c)) {
            digitCount++;
            return;
        }
        if (strings[15].indexOf(ch) >= 0) {
            tCount++;
            return;
        }
        if (strings[32].indexOf(ch) >= 0) {
            ambiguousCount++;
            return;
        }
        // Each byte adds to exactly one counter, apart from the extra headerCount increment, and
        // only bytes matching no class count as invalid.
        invalidCount++;
    }

    public String getFormatName() {
        // Each listed code maps to a fixed table entry, and any other code, such as 17 or 20, gets
        // the last entry.
        if (format == -1) {
            return strings[18];
        }
        if (format == 1) {
            return strings[39];
        }
        if (format == 2) {
            return strings[8];
        }
        if (format == 11) {
            return strings[34];
        }
        if (format == 12) {
            return strings[28];
        }
        if (format == 13) {
            return strings[7];
        }
        if (format == 14) {
            return strings[41];
        }
        if (format == 15) {
            return strings[6];
        }
        if (format == 16) {
            return strings[35];
        }
        if (format == 30) {
            return strings[5];
        }
        if (format == 31) {
            return strings[36];
        }
        if (format == 18) {
            return strings[38];
        }
        return strings[24];
    }

    public boolean isTabDelimited() {
        // True only when scanForFormat found a 12- or 14-field tab record.
        return format == 20;
    }

    int getAverageRecordLength() {
        // Set only when format 11 is chosen, and 0 otherwise.
        return averageRecordLength;
    }

    /**
     * 0 for no compression, 1 for gzip, 2 for bzip2.
     */
    public int getCompression() {
        return compression;
    }

    private static char[] toChars(String s) {
        // Only single-character parts get this extra XOR with 0x61 before decode.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x61;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        // Each char is XORed with key ^ mask, and the mask cycles with period 7 by position. With
        // key 70, position 0 uses 70^81 = 23, and with key 92, position 1 uses 92^37 = 121.
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 81;
                    break;
                case 1:
                    mask = 37;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 127;
                    break;
                case 4:
                    mask = 36;
                    break;
                case 5:
                    mask = 20;
                    break;
                default:
                    mask = 97;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        // Interned, so equal table entries share one instance.
        return new String(chars).intern();
    }

}
