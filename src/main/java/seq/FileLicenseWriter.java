/*
 * Saves a KeyRecord to a file as one encoded line followed by a newline. Any existing file is
 * deleted before writing, its earlier last-modified time is put back afterwards, and on Windows
 * the file is marked hidden. The message logged when the delete fails is built once, in the static
 * initializer, through toXorChars and decodeString.
 */
package seq;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public class FileLicenseWriter extends LicenseWriter {

    private File file;
    private static final String writeErrorMessage;

    // ========== constructor ==========

    public FileLicenseWriter(File file) {
        this.file = file;
    }

    // ========== save ==========

    @Override
    public void save(KeyRecord record)
            throws BadPaddingException,
            IllegalBlockSizeException,
            IOException {
        // The timestamp is taken before the delete so that it can be restored at the end; reading
        // it after removal would lose it.
        long lastModified = IconLoader.readLastModified(this.file);

        String encoded = encodeRecord(record);

        try {
            // A failed removal is only logged, and the write below still runs and overwrites the
            // file in place.
            IconLoader.removeFile(file);
        } catch (IOException e) {
            AppRuntime.logException(writeErrorMessage, e);
        }

        BufferedWriter writer = new BufferedWriter(new FileWriter(this.file));
        try {
            writer.write(encoded);
            writer.newLine();
        } finally {
            // Flush and close run in the finally block, so the stream is released even when the
            // write throws.
            writer.flush();
            writer.close();
        }

        // Restores the earlier timestamp so the rewritten file keeps its previous modification
        // time.
        this.file.setLastModified(lastModified);

        if (Platform.isWindows()) {
            IconLoader.markHidden(this.file);
        }
    }

    // ========== static string table helpers ==========

    private static char[] toXorChars(String s) {
        // A one-character string gets an extra XOR with 0x49 before the main pass in decodeString.
        char[] result = s.toCharArray();
        if (result.length == 1) {
            result[0] = (char) ((result[0]) ^ 0x49);
        }
        return result;
    }

    /**
     * Each character is XORed with (key XOR k), where k is picked from seven fixed values by
     * position modulo 7, so the pattern repeats every seven characters. The result is interned.
     */
    private static String decodeString(int key, char[] chars) {
        int keyLen = key;
        int remaining = chars.length;
        int position = 0;

        while (remaining > position) {
            int keyByte;
            switch (position % 7) {
                case 0: keyByte = 5; break;
                case 1: keyByte = 60; break;
                case 2: keyByte = 55; break;
                case 3: keyByte = 75; break;
                case 4: keyByte = 10; break;
                case 5: keyByte = 12; break;
                default: keyByte = 73; break;
            }
            chars[position] = (char) (chars[position] ^ (keyLen ^ keyByte));
            position++;
        }
        return new String(chars).intern();
    }

    static {
        writeErrorMessage = decodeString(103, toXorChars(""));
    }

}
