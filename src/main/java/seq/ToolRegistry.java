/*
 * Singleton tool group whose name comes from EntryTable.resolveName on one string-table entry and
 * which registers ReportPanel under the other entry. The static initializer fills the table and
 * then builds the single instance that getInstance returns.
 */
package seq;

import keyserver.ReportPanel;

public class ToolRegistry extends ToolBase {

    private static ToolRegistry instance;

    private ToolRegistry() { // prevent instantiation
        super(EntryTable.resolveName(strings[1]));
    }

    public static ToolRegistry getInstance() {
        return instance;
    }

    @Override
    public void registerTools() {
        register(strings[0], ReportPanel.class);
    }
    private static final String[] strings;

    static {
        // Two-entry table; the source is read in segments, the first 5 chars long and each later
        // one as long as the char after the previous segment, all decoded with key 78.
        String[] strs = new String[2];
        int i = 0;
        String s = "".substring(0);
        int c1 = -1;
        int c2 = s.length();
        int c3 = 5;
        java.util.Arrays.fill(strs, "");
        while (c2 > 0) {
            c1++;
            strs[i++] = decodeString(78, toDecodedChars(s.substring(c1, c1 + c3)));
            if ((c1 = c1 + c3) >= c2) {
                break;
            }
            c3 = s.charAt(c1);
        }
        strings = strs;
        // Must follow the strings assignment: the constructor reads strings[1], so building the
        // instance earlier would throw a NullPointerException during class initialization.
        instance = new ToolRegistry();
    }

    private static char[] toDecodedChars(String value) {
        char[] buffer = value.toCharArray();
        if (buffer.length == 1) {
            buffer[0] ^= '>';
        }
        return buffer;
    }

    /** Decodes an obfuscated string constant. */
    private static String decodeString(int key, char[] buffer) {
        // Each char is XORed with the key combined with one of seven constants by i % 7; for
        // example, index 2 uses key ^ 114, and the string is interned.
        for (int i = 0, n = buffer.length; n > i; i++) {
            switch (i % 7) {
            case 0:
                buffer[i] ^= key ^ 46;
                break;
            case 1:
                buffer[i] ^= key ^ 110;
                break;
            case 2:
                buffer[i] ^= key ^ 114;
                break;
            case 3:
                buffer[i] ^= key ^ 41;
                break;
            case 4:
                buffer[i] ^= key ^ 9;
                break;
            case 5:
                buffer[i] ^= key ^ 127;
                break;
            default:
                buffer[i] ^= key ^ 62;
                break;
            }
        }
        return new String(buffer).intern();
    }
}
