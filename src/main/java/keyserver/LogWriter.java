/*
 * Appends usage records and status lines to a log file that stays open for the life of the
 * instance. The constructor opens the file in append mode inside the runtime's log directory and
 * writes an opening line. writeEntry writes one ProfileInfo record and flushes it, while
 * writeLine, reached from other classes through logMessage, writes a timestamped line without
 * flushing. If the file cannot be opened, writer stays null, every later write skips the file, and
 * writeEntry falls back to standard error. The nine message strings are built at class load from
 * two packed tables, each decoded with its own key.
 */
package keyserver;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import seq.AppRuntime;
import seq.DateFormats;

class LogWriter {

    final RecordRegistry owner;
    /**
     * Null until the file opens, and it stays null if opening fails; each method checks it before
     * writing.
     */
    BufferedWriter writer;
    File logFile;
    private final String logDirectory;
    private final String fileName;
    private static final String[] messages;
    static {
        String logMessages = "";
        String[] logMessagesDecoded = new String[9];
        int logMessagesAccum = 0;
        int logMessagesLen = logMessages.length();
        // The first chunk's length comes from this start value; after that, each chunk's length is
        // the char that follows the previous chunk.
        int logMessagesChunk = 4;
        int logMessagesIndex = -1;

        java.util.Arrays.fill(logMessagesDecoded, "");
        a:
        for (; logMessagesLen > 0;) {
            int key = 79;
            String logMessagesGroup = logMessages.substring(++logMessagesIndex, logMessagesIndex + logMessagesChunk);
            int phase = -1;
            for (;;) {
                // phase is -1 while the first table is read and 0 while the second is read; the
                // key for the current table is set before this call.
                String decoded = xorDecode(key, toXorChars(logMessagesGroup));
                switch (phase) {
                    case 0:
                        logMessagesDecoded[logMessagesAccum++] = decoded;
                        // At the end of the second table, the labeled break leaves both loops.
                        if ((logMessagesIndex += logMessagesChunk) >= logMessagesLen) break a;

                        logMessagesChunk = logMessages.charAt(logMessagesIndex);
                        break;
                    default:
                        logMessagesDecoded[logMessagesAccum++] = decoded;
                        // When the first table is used up, the loop state is reset to the second
                        // table with a starting chunk length of 26, and the break falls through to
                        // load that table's first chunk.
                        if ((logMessagesIndex += logMessagesChunk) >= logMessagesLen) {
                            logMessages = "";
                            logMessagesLen = logMessages.length();
                            logMessagesChunk = 26;
                            logMessagesIndex = -1;
                            break;
                        }
                        logMessagesChunk = logMessages.charAt(logMessagesIndex);
                        // More chunks remain in the first table, so the outer loop restarts with
                        // the first key.
                        continue a;
                }
                // the second table is decoded with a different key
                key = 65;
                logMessagesGroup = logMessages.substring(++logMessagesIndex, logMessagesIndex + logMessagesChunk);
                phase = 0;
            }
        }
        messages = (String[])logMessagesDecoded;
    }

    LogWriter(RecordRegistry owner) {
        this.owner = owner;
        writer = null;
        // messages[7] serves both as the stored file name and as the name of the file opened in
        // the log directory.
        fileName = messages[7];
        logDirectory = AppRuntime.getLogDirectory();
        logFile = new File(logDirectory, messages[7]);
        String path = logFile.getPath();
        try {
            // The true flag makes FileWriter append, so records from earlier runs are kept.
            writer = new BufferedWriter(new FileWriter(path, true));
            writeLine(messages[6]);
        }
        catch (IOException e) {
            // On failure the path is logged and writer stays null, so the object can still be used
            // but writes nothing to the file.
            AppRuntime.logException(messages[5] + path, e);
        }
    }

    /**
     * Builds the line from the current date, a tab, a fixed prefix, the command name, a space, the
     * caller's text, and a system property value placed between two fixed pieces. Any exception is
     * swallowed, and nothing is flushed here, so the line reaches the file at the next writeEntry
     * flush or at close.
     */
    private void writeLine(String logEntry) {
        if (writer != null) {
            try {
                String date = DateFormats.format(new Date()),
                       entry = messages[8] + AppRuntime.getCommandName() + ' ' + logEntry + messages[0] + System.getProperty(messages[2]) + messages[1];
                writer.write(date + '\t' + entry);
                writer.newLine();
            }
            catch (Exception e) { }
        }
    }

    void writeEntry(ProfileInfo entry) {
        // When LicenseKey.isUnchecked() is true, the record is also echoed to standard error after
        // it is written to the file; when it is false, the method returns right after the flush.
        boolean unchecked = LicenseKey.isUnchecked();
        try {
            if (writer != null) {
                writer.write(entry.toString());
                writer.newLine();
                writer.flush();
                if (!unchecked) {
                    return;
                }
            }
            // Reached when writer is null or when the echo is on.
            System.err.println(entry.toString());
        }
        catch (IOException e) {
            AppRuntime.logException(messages[4], e);
            System.err.println(entry.toString());
        }
    }

    String getPath() {
        return logFile.getPath();
    }

    /**
     * BufferedWriter.close flushes pending lines, including any that writeLine wrote, before
     * closing the file.
     */
    public void close() {
        try {
            if (writer != null) {
                writer.close();
            }
        }
        catch (IOException e) {
            AppRuntime.logException(messages[3], e);
        }
    }

    /**
     * Lets other classes in the package reach the private writeLine through a given instance; a
     * null logger throws NullPointerException.
     */
    static void logMessage(LogWriter logger, String message) {
        logger.writeLine(message);
    }

    private static char[] toXorChars(String sequence) {
        char[] chars = sequence.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 124;
        return chars;
    }

    /**
     * The key is XORed with a constant chosen by the index modulo 7, and each char is then XORed
     * with that value; the result is interned.
     */
    private static String xorDecode(int key, char[] chars) {
        for (int i = 0; i < chars.length;) {
            char keyChar = (char)key;
            switch (i % 7) {
                case 6:
                    keyChar = (char)(keyChar ^ 124);
                    break;
                case 5:
                    keyChar = (char)(keyChar ^ '\024');
                    break;
                case 0:
                    keyChar = (char)(keyChar ^ 45);
                    break;
                case 4:
                    keyChar = (char)(keyChar ^ ':');
                    break;
                case 1:
                    keyChar = (char)(keyChar ^ 'B');
                    break;
                case 3:
                    keyChar = (char)(keyChar ^ 'H');
                    break;
                case 2:
                    keyChar = (char)(keyChar ^ '&');
                    break;
            }
            chars[i] ^= keyChar;
            i++;
        }
        return new String(chars).intern();
    }
}
