/*
 * Base class for license sources. A subclass supplies the raw text. parseHeaderInt decrypts the
 * first 48 characters with the fixed seed 0x18D into an integer, and parseLicense decrypts
 * everything after them with that integer. Callers must run parseHeaderInt first and pass its
 * result as the seed.
 */
package seq;

import java.io.IOException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import keyserver.ParseFailureException;
import keyserver.SecretCodec;

abstract class LicenseLoader {

    // ========== abstract load method ==========

    public abstract KeyRecord load() throws
            IOException,
            BadPaddingException,
            IllegalBlockSizeException,
            ParseFailureException;

    // ========== shared parsing ==========

    KeyRecord parseLicense(String data, int seed)
            throws BadPaddingException,
            IllegalBlockSizeException,
            ParseFailureException {
        // Text shorter than 48 characters makes substring throw StringIndexOutOfBoundsException.
        String payload = data.substring(48);
        String decrypted = SecretCodec.decryptHex(payload, seed);
        return new KeyRecord(decrypted);
    }

    // ========== shared parsing ==========

    int parseHeaderInt(String data)
            throws BadPaddingException,
            IllegalBlockSizeException {
        String headerDecrypted = SecretCodec.decryptHex(
                data.substring(0, 48), 0x18D);
        // A header that is not decimal makes parseInt throw the unchecked NumberFormatException.
        // Leading zeros are accepted, so "0042" gives 42.
        return Integer.parseInt(headerDecrypted);
    }

    // ========== static factory ==========

    static LicenseLoader newLoader() {
        // The default loader reads from user preferences.
        return new PreferencesLicenseLoader();
    }

}
