/*
 * Checked exception that writes its message to standard error, after a fixed prefix, as soon as it
 * is constructed. The prefix is computed once at class load by passing a string through toXorChars
 * and then decodeString.
 */
package seq;

public class LoggedException extends Exception {
    private final static String prefix = decodeString(72, toXorChars(""));

    public LoggedException(String message) {
        super(message);
        System.err.println(prefix + message);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-character array gets this extra XOR with 19; empty and longer arrays pass
        // through unchanged.
        if (chars.length == 1) chars[0] ^= 19;
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a seed and a 7-step key cycle
    private static String decodeString(int seed, char[] chars) {
        char key = (char) seed;
        for (int i = 0; i < chars.length; i++) {
            char b;
            // The key byte repeats every seven positions, so index 8 uses the same byte as index
            // 1.
            switch (i % 7) {
                case 0: b = (char) 70; break;
                case 1: b = (char) 12; break;
                case 2: b = (char) 47; break;
                case 3: b = (char) 44; break;
                case 4: b = (char) 81; break;
                case 5: b = (char) 16; break;
                default: b = (char) 19; break;
            }
            chars[i] = (char) (chars[i] ^ key ^ b);
        }
        return new String(chars).intern();
    }
}
