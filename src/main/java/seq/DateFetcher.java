/*
 * A low-priority daemon thread that parses a date from the string it was given, using
 * DateFormats.parseDate. A successful parse stores the date, sets found and logs the match. Any
 * exception or error is caught and logged, so the thread always ends quietly. Callers read
 * getFound and getDate once the thread has finished.
 */
package seq;

import java.io.IOException;
import java.util.Date;

/** A thread that parses a date from a string. */
public class DateFetcher extends java.lang.Thread {

    // Data.
    private String name;
    /**
     * Null until a parse succeeds; a failed or throwing parse leaves the earlier value in place.
     */
    private Date date;
    private boolean found;

    // Constructor.
    public DateFetcher(String name) {
        super(strings[4]);
        setDaemon(true);
        this.name = name;
        // One below normal priority, so parsing yields CPU to normal-priority threads.
        setPriority(Thread.NORM_PRIORITY - 1);
    }

    // Main method.
    @Override
    public void run() {
    	try {
	        // Reset first, so a run that throws or returns null reports not found.
	        found = false;
	        date = DateFormats.parseDate(name);
	        // A null result means no format matched; found stays false and nothing is logged.
	        if (date != null) {
	            found = true;
	            AppRuntime.logLine(strings[2] + name + strings[1] + date);
	        }
    	}
    	catch(IOException e) { AppRuntime.logException(strings[0], e); }
    	catch(Throwable e) {
    		AppRuntime.logException(strings[3], e);
    	}
    }

    // Accessor.
    public boolean getFound() { return found; }

    // Accessor.
    public Date getDate() { return date; }

    /**
     * Makes a fresh char array for decode; a single-char string also gets its char XORed with a
     * fixed value.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x5a;
        }
        return chars;
    }

    /**
     * Each char is XORed with key ^ mask, the mask cycling by index modulo 7, and the result is
     * interned.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 73;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 60;
                    break;
                case 4:
                    mask = 91;
                    break;
                case 5:
                    mask = 69;
                    break;
                default:
                    mask = 90;
                    break;
            }
            // Example: index 0 with key 86 uses mask 73, so the char is XORed with 86 ^ 73 = 31.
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
        char chunkLength = '!';
        int pos = -1;
        // Two packed blocks, each decoded with its own key.
        java.util.Arrays.fill(decoded, "");
        outer:
        while (packedLength > 0) {
            int key = 86;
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
                        chunkLength = '%';
                        pos = -1;
                        break;
                }
                key = 109;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                block = 0;
            }
        }
        strings = decoded;
    }
}
