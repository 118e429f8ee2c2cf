/*
 * Reads a license record from the first line of a file, using the header and payload parsing
 * inherited from LicenseLoader. The line's leading part yields an integer seed, and the rest of
 * the line is decrypted with that seed into a KeyRecord.
 */
package seq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import keyserver.ParseFailureException;

public class FileLicenseLoader extends LicenseLoader {

    // ========== fields ==========

    private File file;

    // ========== constructor ==========

    public FileLicenseLoader(File file) {
        this.file = file;
    }

    // ========== load ==========

    @Override
    public KeyRecord load() throws
            IOException,
            BadPaddingException,
            IllegalBlockSizeException,
            ParseFailureException {
        // Only the first line is used. For an empty file readLine returns null, and the substring
        // call inside parseHeaderInt then throws a NullPointerException.
        String firstLine = readFirstLine();
        int prefix = parseHeaderInt(firstLine);
        return parseLicense(firstLine, prefix);
    }

    // ========== private ==========

    private String readFirstLine() throws IOException {
        // FileReader throws FileNotFoundException when the file is absent, and
        // LicenseManager.readLicenseFile treats that as "no record".
        BufferedReader reader = new BufferedReader(new FileReader(this.file));
        try {
            return reader.readLine();
        } finally {
            if (reader != null) {
                try {
                    // A failure to close is swallowed so that it does not hide the line that was
                    // already read.
                    reader.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }

}
