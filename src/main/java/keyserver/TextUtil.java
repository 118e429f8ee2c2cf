/*
 * Static helpers for joining strings, splitting them into caller-supplied arrays, ASCII
 * upper-casing, one-to-one byte and char conversion, and hex decoding. A static guard array is set
 * and read through setGuard and getGuard and is also read by other classes. join, both split
 * methods and hexToBytes copy it into a local on entry. When it is non-null, join and
 * splitOnCharLimited stop after the first delimiter they handle, and splitOnChar and hexToBytes
 * skip their loops.
 */
package keyserver;

/**
 * Simple text to number conversions.
 */
public class TextUtil {

    final static private String[] messages;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        setGuard(null);
        char partLength = '\u0017';
        int index = -1;
        java.util.Arrays.fill(decoded, "");
        while (packedLength > 0) {
            index++;
            decoded[count++] = decode(35, toChars(packed.substring(index, index + partLength)));
            if ((index += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(index);
        }
        messages = decoded;
    }

    /**
     * No items gives an empty string, and one item is returned without a delimiter; join(",", "a",
     * "b") gives "a,b".
     */
    public static String join(String delim, String... items) {
        int[] guardLocal = guard;
        if (items.length == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder(items[0]);
        for (int i = 1; i < items.length; i++) {
            builder.append(delim).append(items[i]);
            if (guardLocal != null) {
                break;
            }
        }

        return builder.toString();
    }

    private static int[] guard;

    /**
     * Returns the number of parts written; parts needs at least one slot. Text after the last
     * delimiter is kept only if it is non-empty and a slot is free, so "a,b,c" into two slots
     * gives "a" and "b" and drops "c". A delimiter at index 0 skips the loop, leaving the whole
     * string as one part.
     */
    public static int splitOnChar(String string, String[] parts, char delim) {
        int maxSize = parts.length;
        int partno = 0;
        int[] guardLocal = guard;
        int pos = 0;
        int delimPos = string.indexOf(delim);

        // optimized frequent case
        if (delimPos < 0) {
            parts[partno++] = string;
            return partno;
        }

        while ((delimPos > 0) && (partno < maxSize) && (guardLocal == null)) {
            parts[partno++] = string.substring(pos, delimPos);
            pos = delimPos + 1;
            delimPos = string.indexOf(delim, pos);
        }
        if (partno < maxSize) {
            String last = string.substring(pos);
            if (last.length() > 0) {
                parts[partno++] = last;
            }
        }

        return partno;
    }

    public static int splitOnCharLimited(String string, String[] parts, char delim) {
        int[] guardLocal = guard;
        int maxSize = parts.length;
        int partno = 0;
        int pos = 0;
        int delimPos = string.indexOf(delim);

        // optimized frequent case
        if (delimPos < 0) {
            parts[partno++] = string;
            return partno;
        }

        // iterate, but leave last item
        while ((delimPos > 0) && (partno < maxSize - 1)) {
            parts[partno++] = string.substring(pos, delimPos);
            pos = delimPos + 1;
            delimPos = string.indexOf(delim, pos);
            if (guardLocal != null) {
                break;
            }
        }
        String last = string.substring(pos);
        if (last.length() > 0) {
            parts[partno++] = last;
        }

        return partno;
    }

    public static byte toUpperAscii(byte b) {
        // Bytes are signed, so values from 0x80 up are negative and pass through unchanged; 'q'
        // (113) becomes 81, which is 'Q'.
        return (b < 'a' || b > 'z') ? b : (byte) (b - 'a' + 'A');
    }

    public static String bytesToString(byte[] bytes) {
        return (bytes == null) ? null : decodeBytes(bytes, 0, bytes.length);
    }

    public static String decodeBytes(byte[] bytes, int offset, int length) {
        // This deprecated constructor takes a high byte, here 0, so each byte b becomes the char b
        // & 0xff; byte 0xE9 gives char 0xE9.
        return new String(bytes, 0, offset, length);
    }

    public static byte[] stringToBytes(String text) {
        byte[] bytes = new byte[text.length()];
        // The deprecated getBytes keeps only the low 8 bits of each char, so char 0x141 becomes
        // byte 0x41.
        text.getBytes(0, bytes.length, bytes, 0);
        return bytes;
    }

    public static byte[] hexToBytes(String hex) throws java.lang.NumberFormatException {
        int[] guardLocal = guard;
        // the odd length is not supported
        if (hex.length() % 2 != 0) {
            // The message joins a prefix text with the whole input string.
            throw new java.lang.NumberFormatException(messages[1] + hex);
        }

        // convert to binary
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length && guardLocal == null; i++) {
            // Each pair of digits gives one byte, the first digit being the high nibble; "0aFF"
            // gives 0x0A and 0xFF, which is -1 as a signed byte.
            bytes[i] = (byte) ((hexDigit(hex.charAt(2 * i)) << 4) | hexDigit(hex.charAt(2 * i + 1)));
        }

        return bytes;
    }

    public static int hexDigit(char ch) throws java.lang.NumberFormatException {
        // Character.digit accepts both letter cases and returns -1 for any char that is not a
        // base-16 digit.
        int value = Character.digit(ch, 16);
        if (value == -1) {
            throw new java.lang.NumberFormatException(messages[0] + ch);
        }
        return value;
    }

    public static void setGuard(int[] aGuard) {
        TextUtil.guard = aGuard;
    }

    public static int[] getGuard() {
        return guard;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x6d;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 22;
                    break;
                case 1:
                    mask = 112;
                    break;
                case 2:
                    mask = 102;
                    break;
                case 3:
                    mask = 93;
                    break;
                case 4:
                    mask = 77;
                    break;
                case 5:
                    mask = 119;
                    break;
                default:
                    mask = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
