/*
 * Reads license text from user preferences, in the node named by prefsKeys[0] under the key
 * prefsKeys[1]. A missing or empty value gives null. Otherwise the text is parsed with the same
 * header and payload layout as a file line. The two keys are built once, in the static
 * initializer, by decodeString.
 */
package seq;

import java.io.IOException;
import java.util.prefs.Preferences;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import keyserver.ParseFailureException;

public class PreferencesLicenseLoader extends LicenseLoader {

    // ========== static string table ==========

    static final String[] prefsKeys;

    // ========== constructor ==========

    // no explicit constructor; uses default

    // ========== load ==========

    @Override
    public KeyRecord load() throws
            IOException,
            BadPaddingException,
            IllegalBlockSizeException,
            ParseFailureException {
        Preferences prefs = Preferences.userRoot();
        Preferences node = prefs.node(prefsKeys[0]);
        // The "" default makes a missing key fall into the null return, which LicenseManager then
        // merges as an absent record.
        String value = node.get(prefsKeys[1], "");

        if (value.length() > 0) {
            // The header must be parsed first, because its integer is the seed that parseLicense
            // needs.
            int seed = parseHeaderInt(value);
            return parseLicense(value, seed);
        }
        return null;
    }

    // ========== static string table helpers ==========

    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();
        if (result.length == 1) {
            // A one-character string gets an extra XOR with 120 first.
            result[0] = (char) ((result[0]) ^ 120);
        }
        return result;
    }

    /**
     * Each character is XORed with (seed XOR k), where k is picked by position modulo 7. The
     * result is interned.
     */
    private static String decodeString(int seed, char[] chars) {
        int keyRotation = seed;
        int position = 0;
        int total = chars.length;

        while (total > position) {
            int keyByte;
            switch (position % 7) {
                case 0: keyByte = 3; break;
                case 1: keyByte = 37; break;
                case 2: keyByte = 29; break;
                case 3: keyByte = 73; break;
                case 4: keyByte = 89; break;
                case 5: keyByte = 60; break;
                default: keyByte = 120; break;
            }
            chars[position] = (char) (chars[position] ^ (keyRotation ^ keyByte));
            position = position + 1;
        }
        return new String(chars).intern();
    }

    // ========== static initializer ==========

    static {
        // Fills the two key slots with "" so neither can be null. The first chunk has length 14
        // and begins after pos, and each later length comes from the character that follows the
        // previous chunk. Every chunk is decoded with seed 109.
        String[] keys = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int partLength = 14;
        int pos = -1;
        java.util.Arrays.fill(keys, "");
        while (dataLength > 0) {
            pos++;
            keys[count++] = decodeString(109, toXorChars(data.substring(pos, pos + partLength)));
            // The loop stops once pos reaches the end of the data, so no length character is read
            // past it.
            if ((pos += partLength) >= dataLength) {
                break;
            }
            // The next chunk's length is this character's numeric value, and the increment at the
            // top of the loop then skips over it.
            partLength = data.charAt(pos);
        }
        prefsKeys = keys;
    }

}
