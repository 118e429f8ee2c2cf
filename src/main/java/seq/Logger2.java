package seq;

import java.io.PrintWriter;

public class Logger2 {
    private static boolean enabledFlagA;
    private static boolean enabledFlagB;
    private static boolean enabledFlagC;
    private static boolean enabledFlagD;
    private static final String linePrefix;
    private static PrintWriter outWriter;
    private static PrintWriter errWriter;
    static long lastTimestamp;
    private static boolean traceFlag;
    private static String lineSeparator;
    private static int[] counts;
    private static final String[] messages;

    static {
        // Decode the string table chunk by chunk
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        int[] initialCounts = new int[3];
        char chunkLength = '\u0004';
        setCounts(initialCounts);
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        while (encodedLength > 0) {
            pos++;
            String value = decodeString(77, xorChars(encoded.substring(pos, pos + chunkLength)));
            decoded[count++] = value;
            if ((pos += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(pos);
        }

        messages = decoded;
        enabledFlagA = true;
        enabledFlagB = false;
        enabledFlagC = true;
        enabledFlagD = true;
        linePrefix = (new StringBuilder()).append(IconLoader.getBasePath()).append(messages[1]).toString();
        outWriter = null;
        errWriter = null;
        lastTimestamp = -999L;
        traceFlag = false;
        lineSeparator = System.getProperties().getProperty(messages[2]);
    }

    private static void writeLine(PrintWriter writer, String line) {
        if (lineSeparator != null && !"\n".equals(lineSeparator)) {
            line = line.replaceAll("\n", lineSeparator);
        }

        writer.println(line);
        writer.flush();
    }

    public static void log(String message) {
        int[] currentCounts = getCounts();
        message = (new StringBuilder()).append(messages[0]).append(message).toString();
        int[] countsCopy = currentCounts;
        if (enabledFlagC && errWriter != null) {
            writeLine(errWriter, message);
        }

        if (enabledFlagB) {
            System.err.println(message);
        }

        if (countsCopy == null) {
            ListenerHub.setDisabled(ListenerHub.isEnabled());
        }

    }

    /** Starts a new count of the logged messages. */
    public static void init() {
        setCounts(new int[messages.length]);
    }

    /** Writes out what the log writers hold. */
    public void flush() {
        if (outWriter != null) {
            outWriter.flush();
        }
        if (errWriter != null) {
            errWriter.flush();
        }
    }

    public static void setCounts(int[] newCounts) {
        counts = newCounts;
    }

    public static int[] getCounts() {
        return counts;
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 37;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        int len = chars.length;
        int i = 0;
        while (len > i) {
            char ch = chars[i];
            int mask = switch (i % 7) {
                case 0 -> 34;
                case 1 -> 40;
                case 2 -> 59;
                case 3 -> 120;
                case 4 -> 13;
                case 5 -> 12;
                default -> 37;
            };
            chars[i] = (char) (ch ^ mask ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
