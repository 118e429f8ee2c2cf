/*
 * Base class for license sinks. encodeRecord produces the text that LicenseLoader reads back: a
 * header holding the random seed, encrypted with 0x18D, followed by the serialized record
 * encrypted with that seed. newWriter supplies the preferences-backed writer.
 */
package seq;

import java.io.IOException;
import java.util.prefs.BackingStoreException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import keyserver.SecretCodec;

abstract class LicenseWriter {

    // ========== shared encoding ==========

    String encodeRecord(KeyRecord record)
            throws BadPaddingException,
            IllegalBlockSizeException {
        int seed = SecretCodec.randomDelay();
        boolean noWindowed = KeyRecord.getCache() == null;
        String padded;
        String lenStr = Integer.toString(seed);
        while (true) {
            // When the cache is non-null, the seed is left-padded with zeros to four digits and
            // then encrypted; for example 7 becomes "0007".
            if (lenStr.length() < 4) {
                padded = "0" + lenStr;
                if (noWindowed) break;
                lenStr = padded;
                continue;
            }
            padded = SecretCodec.encryptHex(lenStr, 0x18D);
            break;
        }
        String encryptedHeader = padded;
        // The data is encrypted with the numeric seed itself, which matches what Integer.parseInt
        // yields from the padded header on load.
        String encryptedData = SecretCodec.encryptHex(
                record.serialize(), seed);
        return encryptedHeader + encryptedData;
    }

    // ========== abstract save method ==========

    abstract void save(KeyRecord record) throws
            BadPaddingException,
            IllegalBlockSizeException,
            IOException,
            BackingStoreException;

    // ========== static factory ==========

    /** Static factory. */
    static LicenseWriter newWriter() {
        // The default writer stores the record in preferences.
        return new PreferenceSaver();
    }

}
