/*
 * Exports the selected records to a destination derived from the chosen file, using a CsvExporter
 * built with the character that ColumnRegistry maps from the format code. writeOutput sets a
 * starting status and a busy run state, then delegates to exportRecords. Its finally block shows
 * the outcome message and clears the busy state. The message table is filled in the static
 * initializer before the single instance is created.
 */
package seq;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

// Export action that writes the selected records through CsvExporter
// and reports status.

public class ListExporter extends ExportAction3 {

    /**
     * Four slots are read: 0 for the starting status, 1 for the title, and 2 and 3 for the outcome
     * messages.
     */
    private static final String[] strings;
    private static ListExporter instance;

    private ListExporter() {
        super(Resources.listExport);
    }

    public static ListExporter getInstance() {
        return instance;
    }

    @Override
    String getTitle() {
        return strings[1];
    }

    @Override
    public KeyProvider getSource() {
        return new SequenceResolver();
    }

    @Override
    void writeOutput(Vector targets, String formatCode, File outFile) {
        status.setStatus(strings[0]);
        status.setWaiting(true);
        AppRuntime.setRunState(5);

        // doneMsg switches to okMsg only if exportRecords returns without throwing. After an
        // IOException the handler runs and the other message stays.
        String doneMsg = strings[3];
        String okMsg = strings[2];
        try {
            exportRecords(targets, formatCode, outFile);
            doneMsg = okMsg;
        } catch (IOException ioex) {
            AppRuntime.handleException( ioex);
        } finally {
            status.setStatus(doneMsg);
            status.setWaiting(false);
            AppRuntime.setRunState(0);
        }
    }

    /**
     * Each target must be a SpanList whose first span holds a Document2, or the casts throw
     * ClassCastException. writeOutput does not catch that, though its finally block still resets
     * the status.
     */
    private void exportRecords(Vector targets, String formatCode, File outFile) throws IOException {
        boolean headless = isHeadless();
        char charCode = ColumnRegistry.charCodeFor(formatCode);
        CsvExporter exporter = new CsvExporter(charCode);
        // The array matches the target count, so documents keep the selection's order. An empty
        // selection hands an empty array to the exporter.
        Document2[] arr = new Document2[targets.size()];
        for (int i = 0; targets.size() > i; i++) {
            SpanList rec = (SpanList) targets.elementAt(i);
            arr[i] = (Document2) rec.getSpan(0).getContent();
            if (headless) return;
        }
        // The exporter receives the documents together with the destination that intoFolder
        // derives from outFile.
        exporter.export(arr, intoFolder(outFile));
    }

    static {
        String[] s = new String[4];
        int idx = 0;
        String raw = "";
        int len = raw.length();
        char chunkLen = '\u0018';
        int pos = -1;
        java.util.Arrays.fill(s, "");
        xor: while (len > 0) {
            int key = 40;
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
                    chunkLen = '\u001e';
                    pos = -1;
                    break;
                }
                key = 122;
                pos++;
                chunk = raw.substring(pos, pos + chunkLen);
                step = 0;
            }
        }
        strings = s;
        // Created after strings is assigned, so getTitle can read the table once the instance is
        // reachable.
        instance = new ListExporter();
    }

    // XOR decode helper
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-character chunk gets an extra fixed XOR, and other chunks are returned as a
        // fresh char array.
        if (chars.length == 1) chars[0] ^= 0x00 ^ 0x7F;
        return chars;
    }
    /**
     * Each character is XORed with a mask picked by its index modulo 7, combined with key, and the
     * result is interned.
     */
    private static String decrypt(int key, char[] chars) {
        for (int i = 0, n = chars.length; n > i; i++) {
            int mask;
            switch (i % 7) {
            case 0: mask = 14; break;
            case 1: mask = 10; break;
            case 2: mask = 37; break;
            case 3: mask = 8; break;
            case 4: mask = 94; break;
            case 5: mask = 126; break;
            default: mask = 127; break;
            }
            chars[i] = (char)(chars[i] ^ ((mask ^ key)));
        }
        return new String(chars).intern();
    }
}
