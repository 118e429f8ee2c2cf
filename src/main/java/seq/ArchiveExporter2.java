/*
 * Writes the selected targets to a file in one of several export formats, picking the
 * SequenceExportTask writer that matches a format code and reporting progress through the
 * inherited status display. The static initializer fills the message table first and creates the
 * single instance last, and getInstance returns that instance. getTitle and writeOutput take their
 * text from the table. writeOutput marks the application busy while it works, and its finally
 * block clears that state whether the write succeeds or throws.
 */
package seq;

import java.io.File;
import java.io.IOException;
import java.util.Vector;
import keyserver.DefaultMessageException;
import keyserver.ParseFailureException;

// Export action that dispatches writes through SequenceExportTask according
// to the requested format and reports status.

public class ArchiveExporter2 extends ExportAction3 {

    /**
     * Message table read by position: getTitle reads slot 0 and writeOutput reads slots 1 to 6, so
     * it must hold the seven entries the initializer allocates.
     */
    private static final String[] strings;
    private static ArchiveExporter2 instance;

    private ArchiveExporter2() {
        super(Resources.archiveExport);
    }

    public static ArchiveExporter2 getInstance() {
        return instance;
    }

    @Override
    String getTitle() {
        return strings[0];
    }

    @Override
    public KeyProvider getSource() {
        // Each call builds a new SequenceResolver instead of sharing one across calls.
        return new SequenceResolver();
    }

    @Override
    void writeOutput(Vector targets, String formatCode, File outFile) {
        boolean headless = isHeadless();
        int count = targets.size();

        status.setStatus(strings[6] + count + strings[5] + (count > 1 ? "" : "") + strings[4]);
        status.setWaiting(true);
        // Run state 5 marks the export as in progress until the finally block sets it back to 0.
        AppRuntime.setRunState(5);

        // finalMsg starts as the fallback text. It becomes okMsg only when a writer returns
        // normally, or errMsg on DefaultMessageException, and after an IOException or
        // ParseFailureException it keeps the fallback.
        String finalMsg = strings[3];
        String okMsg = strings[2];
        String errMsg = strings[1];
        try {
            // Codes are tested in the order entries, plain, packed. When not headless, a matching
            // branch leaves the block right after its write, and a code that matches none of the
            // three reaches the indexed writer.
            dispatch: {
                if (formatCode.equals(ColumnRegistry.MODE_ENTRIES)) {
                    SequenceExportTask.getInstance().writeEntries(targets, outFile);
                    if (!headless) break dispatch;
                }
                if (formatCode.equals(ColumnRegistry.MODE_PLAIN)) {
                    SequenceExportTask.getInstance().exportPlain(targets, outFile);
                    if (!headless) break dispatch;
                }
                if (formatCode.equals(ColumnRegistry.MODE_PACKED)) {
                    SequenceExportTask.getInstance().exportPacked(targets, outFile);
                    if (!headless) break dispatch;
                }
                SequenceExportTask.getInstance().exportIndexed(targets, outFile);
            }
            finalMsg = okMsg;
        } catch (DefaultMessageException ex) {
            finalMsg = errMsg;
        } catch (IOException ioex) {
            // Both checked failures go to the shared handler instead of propagating, so the caller
            // sees no exception from them.
            AppRuntime.handleException( ioex);
        } catch (ParseFailureException pex) {
            AppRuntime.handleException( pex);
        } finally {
            // Runs after success and failure alike, so the chosen message is shown and the waiting
            // flag and run state are cleared even when an exception escapes.
            status.setStatus(finalMsg);
            status.setWaiting(false);
            AppRuntime.setRunState(0);
        }
    }

    static {
        // The table is filled in advance so that any slot the loop does not reach still holds a
        // non-null string.
        String[] s = new String[7];
        int idx = 0;
        String raw = "";
        int len = raw.length();
        char chunkLen = '\u0010';
        int pos = -1;
        java.util.Arrays.fill(s, "");
        xor: while (len > 0) {
            int key = 56;
            pos++;
            String chunk = raw.substring(pos, pos + chunkLen);
            int step = -1;
            while (true) {
                // XOR decode logic
                String decoded = decrypt(key, toXorChars(chunk));
                switch (step) {
                case 0:
                    s[idx++] = decoded;
                    if ((pos += chunkLen) < len) {
                        chunkLen = raw.charAt(pos);
                        break;
                    }
                    break xor;
                default:
                    s[idx++] = decoded;
                    if ((pos += chunkLen) < len) {
                        chunkLen = raw.charAt(pos);
                        continue xor;
                    }
                    raw = "";
                    len = raw.length();
                    chunkLen = '\u0013';
                    pos = -1;
                    break;
                }
                key = 103;
                pos++;
                chunk = raw.substring(pos, pos + chunkLen);
                step = 0;
            }
        }
        strings = s;
        // Created after strings is assigned, so anyone reaching the instance through getInstance
        // finds the table ready.
        instance = new ArchiveExporter2();
    }

    // XOR decode helper
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-character chunk gets an extra fixed XOR, and longer chunks come back as a
        // fresh char array.
        if (chars.length == 1) chars[0] ^= 0x00 ^ 0x29;
        return chars;
    }
    /**
     * Each character is XORed with a mask chosen by its index modulo 7, combined with key. The
     * result is interned so that equal strings share one instance.
     */
    private static String decrypt(int key, char[] chars) {
        for (int i = 0, n = chars.length; n > i; i++) {
            int mask;
            switch (i % 7) {
            case 0: mask = 73; break;
            case 1: mask = 12; break;
            case 2: mask = 85; break;
            case 3: mask = 89; break;
            case 4: mask = 3; break;
            case 5: mask = 7; break;
            default: mask = 41; break;
            }
            chars[i] = (char)(chars[i] ^ ((mask ^ key)));
        }
        return new String(chars).intern();
    }
}
