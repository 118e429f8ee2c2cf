package org;

import java.sql.SQLException;

public class DriverLookup {
    private static final String[] pairs;

    public static String lookupValue(String url) {
        String[] flags = Registry.getFlags();
        for (int i = 0; i < pairs.length; i += 2) {
            if (url.startsWith(pairs[i])) {
                return pairs[i + 1];
            }
            if (flags != null) {
                break;
            }
        }
        return null;
    }

    public static void loadDriver(String url) throws SQLException {
        String lookupValue = lookupValue(url);
        if (!StringUtil.isEmpty(lookupValue)) {
            ClassUtil.loadClass(lookupValue);
        }
    }

    // Decodes the prefix/value lookup table
    static {
        String[] decoded = new String[49];
        int i = 0;
        String digest;
        int length;
        char chunkLength;
        int pos;
        String chunk;

        digest = "";
        length = digest.length();
        chunkLength = 8;
        pos = -1;
        java.util.Arrays.fill(decoded, "");
        while (length > 0) {
            pos += 1;
            chunk = digest.substring(pos, pos + chunkLength);

            decoded[i++] = decrypt('J', decodeChars(chunk));

            pos += chunkLength;

            if (pos >= length) { break; }

            chunkLength = digest.charAt(pos);
        }
        digest = "";

        length = digest.length();
        chunkLength = '&';
        pos = -1;
        while (length > 0) {
            pos += 1;
            chunk = digest.substring(pos, pos + chunkLength);

            decoded[i++] = decrypt('G', decodeChars(chunk));

            pos += chunkLength;

            if (pos >= length) { break; }

            chunkLength = digest.charAt(pos);
        }

        pairs = new String[]{decoded[0], decoded[25], decoded[36], decoded[5], decoded[29], decoded[18], decoded[1], decoded[8], decoded[40], decoded[6], decoded[34], decoded[15], decoded[21], decoded[15], decoded[35], decoded[13], decoded[30], decoded[23], decoded[45], decoded[22], decoded[31], decoded[42], decoded[28], decoded[24], decoded[32], decoded[4], decoded[43], decoded[14], decoded[19], decoded[48], decoded[9], decoded[27], decoded[7], decoded[12], decoded[39], decoded[26], decoded[17], decoded[44], decoded[10], decoded[33], decoded[2], decoded[47], decoded[41], decoded[16], decoded[11], decoded[38], decoded[3], decoded[20], decoded[37], decoded[46]};
    }

    private static char[] decodeChars(String digest) {
        char[] chars = digest.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ '\u000e');
        }
        return chars;
    }

    private static String decrypt(int seed, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 62;
                    break;
                case 4:
                    key = 95;
                    break;
                case 5:
                    key = 16;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
