/*
 * Event queue that dispatches each AWT event through the normal EventQueue and catches any
 * Throwable from it, reporting through AppRuntime so the error does not escape dispatchEvent.
 * Out-of-memory errors first call releaseChunk, then report; string index errors are recorded as
 * pending and printed; anything else is printed, and also recorded when standard error is
 * redirected. The three message texts are built once in the static initializer.
 */
package seq;

import java.awt.AWTEvent;
import java.awt.EventQueue;

public class SafeEventQueue extends EventQueue {
    private final static String[] messages;
    static {
        String[] tmp = new String[3];
        int idx = 0;
        String src = "";
        int len = src.length(), pos = 0, step = 35;
        // Every slot gets a non-null value, so slots the loop never reaches can still be read in
        // dispatchEvent.
        java.util.Arrays.fill(tmp, "");
        // The first chunk is 35 characters; each later chunk's length is the character that
        // follows the previous chunk, and each chunk is decoded into the next slot.
        while (len > 0) { String chunk = src.substring(pos, pos + step); pos += step; tmp[idx++] = decodeString(23, toXorChars(chunk)); if (pos >= len) break; step = src.charAt(pos++); }
        messages = tmp;
    }
    @Override
    protected void dispatchEvent(AWTEvent event) {
        try {
            super.dispatchEvent(event);
        } catch (OutOfMemoryError e) {
            AppRuntime.releaseChunk();
            AppRuntime.reportErrorIfIdle(e, messages[0]);
        } catch (StringIndexOutOfBoundsException e) {
            AppRuntime.recordPendingError(messages[1], e);
            AppRuntime.printError(e, messages[2], null);
        } catch (Throwable t) {
            String message = messages[2];
            try {
                AppRuntime.printError(t, message, null);
                if (AppRuntime.isStderrRedirected()) {
                    AppRuntime.recordPendingError(message, t);
                }
            } catch (OutOfMemoryError oom) {
                // An OutOfMemoryError raised while reporting is thrown on rather than swallowed by
                // this handler.
                throw rethrowOutOfMemory(oom);
            }
        }
    }

    private static OutOfMemoryError rethrowOutOfMemory(OutOfMemoryError error) { return error; }
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] ^= 57;
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a seed and a 7-step key cycle
    private static String decodeString(int seed, char[] chars) {
        char key = (char) seed;
        for (int i = 0; i < chars.length; i++) {
            char b;
            switch (i % 7) {
                case 0: b = (char) 84; break;
                case 1: b = (char) 27; break;
                case 2: b = (char) 44; break;
                case 3: b = (char) 90; break;
                case 4: b = (char) 79; break;
                case 5: b = (char) 123; break;
                default: b = (char) 57; break;
            }
            chars[i] = (char) (chars[i] ^ key ^ b);
        }
        return new String(chars).intern();
    }
}
