/*
 * A daemon thread that reads all the text at source.url, line by line, into one string. When the
 * stream ends normally it stores the text and sets done; callers poll getDone and then read
 * getContent. Socket and I/O failures are only logged, so done stays false and content stays null.
 * The reader and the stream are closed in finally on every path.
 */
package seq;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/** Reads the text at the owner's URL into a string. */
class ContentReader extends Thread {

    // Data.
    final UpdateChecker source;
    /**
     * Becomes true only after the whole stream has been read and content assigned.
     */
    private boolean done = false;
    private String content = null;
    // Constructor.
    ContentReader(UpdateChecker source) {
        super(strings[3]);
        // As a daemon, the thread does not keep the JVM alive while a slow URL is being read.
        setDaemon(true);
        this.source = source;
    }
    // Main method.
    @Override
    public void run() {
        ListenerHub[] listenerList = ListenerRegistry.newListeners();
        InputStream is = null;
        BufferedReader bile = null;
        // readLine strips line endings and nothing is added back, so "a\nb" is stored as "ab".
        StringBuffer sb = new StringBuffer("");
        try {
            is = source.url.openStream();
            bile = new BufferedReader(new InputStreamReader(is));
            String txt;
            while ((txt = bile.readLine()) != null) {
                sb.append(txt);
                // Without listeners the read stops here and no content is kept.
                if (listenerList == null) return;
            }
            // Reached only at end of stream; the early return inside the loop skips both
            // assignments.
            content = sb.toString();
            done = true;
        }
        catch(java.net.SocketException e2) { AppRuntime.printLine(strings[1]); }
        catch(java.io.IOException e) { AppRuntime.printError(e, strings[1], ""); }
        finally {
            // Separate tries ensure that a failed reader close still lets the stream close be
            // attempted.
            try { if (bile != null) bile.close(); }
            catch(java.io.IOException e) { AppRuntime.printError(e, strings[4], strings[0]); }
            try { if (is != null) is.close(); }
            catch(java.io.IOException e) { AppRuntime.printError(e, strings[2], strings[0]); }
        }
    }
    // Accessor.
    public boolean getDone() { return done; }
    // Accessor.
    public String getContent() { return content; }

    /**
     * Copies the string into a new array for decode to overwrite; a one-character string also has
     * its char XORed with a fixed value.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x2b;
        }
        return chars;
    }

    /**
     * XORs each char with key ^ mask, with the mask chosen by index modulo 7; the same key
     * reverses the operation.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 125;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 66;
                    break;
                case 4:
                    mask = 28;
                    break;
                case 5:
                    mask = 67;
                    break;
                default:
                    mask = 43;
                    break;
            }
            // Example: index 0 uses mask 115, so with key 15 the char is XORed with 15 ^ 115 =
            // 124.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0012';
        int pos = -1;
        // Two packed blocks, each decoded with its own key.
        java.util.Arrays.fill(decoded, "");
        outer:
        while (packedLength > 0) {
            int key = 15;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int block = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (block) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0013';
                        pos = -1;
                        break;
                }
                key = 31;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                block = 0;
            }
        }
        // Set once during class initialisation, so the constructor's thread name is available.
        strings = decoded;
    }
}
