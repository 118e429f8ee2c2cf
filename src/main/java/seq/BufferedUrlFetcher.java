/*
 * A daemon thread that opens a URL stream and copies it line by line into a StringBuffer, up to a
 * character limit, and stops early when the owner's timedOut or failed flags are set. Those owner
 * fields are checked before each line is kept, so setting them ends the read between lines. On
 * exit, run records either a finished result or a StorageException, which callers read through
 * getBuffer and getError. The reader and the stream are closed in the finally block on every path
 * out of run.
 */
package seq;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.URL;

/** Fetches text from a URL, up to a character limit. */
class BufferedUrlFetcher extends java.lang.Thread {

    // Data.
    final UrlFetcher owner;
    private URL url;
    /**
     * Maximum number of characters to keep; when it is zero or negative, no line is ever appended.
     */
    private long limit;
    private boolean finished = false;
    private StringBuffer buffer;
    /**
     * Holds the socket, I/O or over-limit StorageException; it stays null when run records none,
     * and getError returns it.
     */
    private Exception error;

    // Constructor
    BufferedUrlFetcher(UrlFetcher owner, URL url, long limit) {
        // Daemon status lets the JVM exit while this thread is still blocked reading from the
        // network.
        super(strings[6]);
        setDaemon(true);
        this.owner = owner;
        this.url = url;
        this.limit = limit;
    }

    // Main method.
    @Override
    public void run() {
        // The buffer is created here, so getBuffer returns null until the thread has started
        // running.
        buffer = new StringBuffer(5000);
        ListenerHub[] listenerList = StorageException.getEntries();
        InputStream is = null;
        BufferedReader bile = null;
        try {
            is = url.openStream();
            // InputStreamReader without a charset argument decodes bytes with the platform default
            // charset.
            bile = new BufferedReader(new InputStreamReader(is));
            String txt;
            int rowCount = 0;
            // True when the transfer ends without recording a result.
            boolean stopped;
            while (true) {
                txt = bile.readLine();
                if (txt != null && listenerList != null) {
                    stopped = limit != 0;
                    break;
                }
                // The limit is checked before appending, so the buffer can go past it by one line:
                // with limit 10 and 8 characters held, a 20-character line leaves 29 characters (8
                // + 20 + newline).
                if (txt != null && limit > 0 && buffer.length() < limit
                        && !owner.timedOut && !owner.failed) {
                    // Empty lines still count in rowCount but add nothing to the buffer, not even
                    // a newline.
                    if (txt.length() > 0) {
                        buffer.append(txt);
                        // Character 10 is '\n', so every kept line ends with a newline whatever
                        // line ending the source used.
                        buffer.append((char) 10);
                    }
                    rowCount++;
                    continue;
                }
                // This point is reached at end of stream, at the limit, or after the owner failed
                // or timed out. Only a timeout counts as stopped, so the other cases go on to the
                // result checks.
                stopped = owner.timedOut;
                break;
            }
            if (!stopped) {
                // With a limit of zero the empty buffer already satisfies 0 >= 0, so the
                // over-limit error is recorded.
                if (buffer.length() >= limit) {
                    error = new StorageException(null, strings[7] + limit + strings[5]);
                    if (listenerList != null) { finished = true; }
                }
                else { finished = true; }
            }
        }
        catch(SocketException e) {
            // SocketException is a subclass of IOException, so it must be caught first to get its
            // own message.
            error = new StorageException(e, strings[2]);
        }
        catch(IOException e) {
            error = new StorageException(e, strings[3]);
        }
        finally {
            // Each close has its own try, so a failure closing the reader does not skip closing
            // the stream.
            try { if (bile != null) bile.close(); }
            catch(IOException e) { AppRuntime.printError(e,strings[0],strings[1]); }
            try { if (is != null) is.close(); }
            catch(IOException e) { AppRuntime.printError(e,strings[4],strings[1]); }
        }
    }
    // Accessor.
    public StringBuffer getBuffer() { return buffer; }
    // Accessor.
    static Exception getError(BufferedUrlFetcher fetcher) {
        Exception error = fetcher.error;
        return error;
    }

    /**
     * Copies the string into a fresh char array that decode may overwrite; a one-character string
     * also has its single char XORed with a fixed value.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    /**
     * Each char is XORed with key ^ mask, where the mask cycles through seven values by index
     * modulo 7. Because XOR undoes itself, running the same key over the output restores the
     * input. The result is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 108;
                    break;
                case 2:
                    mask = 67;
                    break;
                case 3:
                    mask = 25;
                    break;
                case 4:
                    mask = 53;
                    break;
                case 5:
                    mask = 70;
                    break;
                default:
                    mask = 122;
                    break;
            }
            // Example: at index 8, 8 % 7 = 1 selects mask 108, and with key 98 the char is XORed
            // with 98 ^ 108 = 14.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0016';
        int pos = -1;
        // Two packed blocks, each decoded with its own key.
        java.util.Arrays.fill(decoded, "");
        outer:
        while (packedLength > 0) {
            int key = 98;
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
                        chunkLength = '\r';
                        pos = -1;
                        break;
                }
                // The second block restarts at position 0 with its own key, and block 0 then
                // routes its exhaustion to break outer.
                key = 18;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                block = 0;
            }
        }
        // Assigned once, when the class is initialised, before any constructor can read strings.
        strings = decoded;
    }
}
