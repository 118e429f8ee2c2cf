/*
 * PrintStream used by PlainLogFileWriter that checks each string passed to print before writing
 * it. If the string starts with the prefix, an OutOfMemoryError together with the text is handed
 * to AppRuntime.reportErrorIfIdle. The text is printed in every case, and the check's boolean
 * result is discarded. The prefix is built once at class load by XOR-decoding a char array with a
 * key and a seven-step mask cycle.
 */
package seq;

import java.io.OutputStream;
import java.io.PrintStream;

class ErrorReportingPrintStream extends PrintStream {
    final PlainLogFileWriter owner;
    private static final String prefix = decodeString(63, toXorChars(""));

    public ErrorReportingPrintStream(PlainLogFileWriter plainLogFileWriter, OutputStream outputStream) {
        super(outputStream);
        this.owner = plainLogFileWriter;
    }

    @Override
    public void print(String s) {
        this.isOutOfMemoryMessage(s);
        super.print(s);
    }

    private boolean isOutOfMemoryMessage(String s) {
        if (s == null) {
            return false;
        }
        // Every string starts with an empty prefix, so without the isEmpty test an empty prefix
        // would report every printed string.
        if (!prefix.isEmpty() && s.startsWith(prefix)) {
            AppRuntime.reportErrorIfIdle(new OutOfMemoryError(), s);
            return true;
        }
        return false;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        // A one-char input gets an extra XOR with 0x51 before the main pass.
        if (chars.length == 1) {
            chars[0] ^= 0x51;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 26;
                    break;
                case 2:
                    mask = 124;
                    break;
                case 3:
                    mask = 55;
                    break;
                case 4:
                    mask = 122;
                    break;
                case 5:
                    mask = 8;
                    break;
                default:
                    mask = 81;
                    break;
            }
            // Each char is XORed with key ^ mask, where the mask depends on the position mod 7, so
            // position 8 reuses the mask of position 1.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
