/*
 * Reads log entries one line at a time from a file whose path is the directory
 * IconLoader.toDirectoryPath gives for the id, with labels[0] appended. RecordReader2.readAll
 * drives it in the order open, readNext until it returns null, then close. When the file does not
 * exist, open leaves reader unset and readNext returns null at once, so the caller gets an empty
 * result rather than an error. Failures while closing are printed through AppRuntime.printError
 * and not rethrown.
 */
package seq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class FileRecordReader extends RecordReader2 {

    /**
     * Stays null unless open finds the file, and both readNext and close check for null before
     * using it.
     */
    BufferedReader reader;
    private static final String[] labels;

    static {
        // Decodes the packed label table.
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\n';
        int offset = -1;

        java.util.Arrays.fill(decoded, "");
        // Same length-prefixed chunk walk as the other label tables, decoded with key 94 and a
        // starting chunk length of '\n'.
        while (packedLength > 0) {
            offset++;
            char[] buffer = toCharBuffer(packed.substring(offset, offset + chunkLength));
            decoded[count++] = decodeString(94, buffer);
            offset += chunkLength;

            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
            } else {
                break;
            }
        }
        labels = decoded;
    }

    @Override
    protected void close() {

        if (this.reader != null) {
            try {
                this.reader.close();
            } catch (IOException e) {
                // Prints the error rather than throwing it, since close() is declared without
                // IOException.
                AppRuntime.printError(e, labels[1], "");
            }
        }
    }

    @Override
    protected LogEntry readNext() throws IOException {

        String line;
        // A reader that was never opened and end of file both return null, and null ends the read
        // loop in RecordReader2.
        if (this.reader == null || (line = this.reader.readLine()) == null) {
            return null;
        }
        // Makes one LogEntry per line. readLine has already removed the line terminator.
        return new LogEntry(line);
    }

    @Override
    protected void open(String id) throws IOException {

        // Builds the path by plain string concatenation, so any separator must already be part of
        // the directory string or of labels[0].
        String dir = IconLoader.toDirectoryPath(id);
        String path = dir + labels[0];

        File file = new File(path);
        // A missing file is not an error; reader keeps whatever value it had.
        if (file.exists()) {
            this.reader = new BufferedReader(new FileReader(file));
        }
    }

    private static char[] toCharBuffer(String s) {
        char[] buf = s.toCharArray();
        // A one-char chunk gets an extra XOR with 0x7c before the position masks are applied.
        if (buf.length == 1) buf[0] ^= 0x7c;
        return buf;
    }

    private static String decodeString(int key, char[] buf) {
        for (int i = 0; i < buf.length; i++) {
            int mask;
            // Seven masks used in turn by position (i % 7). Each char is XORed with key ^ mask.
            switch (i % 7) {
                case 0: mask = 'W'; break;
                case 1: mask = ','; break;
                case 2: mask = '$'; break;
                case 3: mask = '+'; break;
                case 4: mask = '0'; break;
                case 5: mask = 'H'; break;
                default: mask = '|'; break;
            }
            buf[i] ^= (key ^ mask);
        }
        return new String(buf).intern();
    }
}
