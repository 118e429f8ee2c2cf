package seq;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

// Export action that writes the selected records through ModelExporter,
// using the current panel's format options when available.

public class TableExporter extends ExportAction3 {

    private static final String[] strings;
    private static TableExporter instance;

    private TableExporter() {
        super(Resources.tableExport);
    }

    public static TableExporter getInstance() {
        return instance;
    }

    @Override
    String getTitle() {
        return strings[0];
    }

    @Override
    public KeyProvider getSource() {
        return new BoundaryResolver();
    }

    @Override
    void writeOutput(Vector targets, String formatCode, File outFile) {
        status.setStatus(strings[3]);
        status.setWaiting(true);
        AppRuntime.setRunState(5);

        String doneMsg = strings[2];
        try {
            exportRecords(targets, formatCode, outFile);
            doneMsg = strings[1];
        } catch (IOException ioex) {
            AppRuntime.handleException( ioex);
        } finally {
            status.setStatus(doneMsg);
            status.setWaiting(false);
            AppRuntime.setRunState(0);
        }
    }

    private void exportRecords(Vector targets, String formatCode, File outFile) throws IOException {
        boolean batchMode = ExportAction3.isHeadless();
        AbstractDetailPanel activePanel = App.getCurrentItem();
        ModelExporter mexp;
        char charCode = ColumnRegistry.charCodeFor(formatCode);
        create: {
            if (activePanel instanceof DataPanel) {
                FormatOptions opts = ((DataPanel) activePanel).getPrintContext();
                mexp = new ModelExporter(charCode, opts);
                if (!batchMode) break create;
            }
            mexp = new ModelExporter(charCode);
        }
        Document2[] docs = new Document2[targets.size()];
        for (int i = 0; i < targets.size(); i++) {
            SpanList item = (SpanList) targets.elementAt(i);
            Object resolved = item.getSpan(0).getContent();
            docs[i] = (Document2) resolved;
            // With the flag set, nothing is written
            if (batchMode) return;
        }
        mexp.export(docs, intoFolder(outFile));
    }

    static {
        String[] s = new String[4];
        int idx = 0;
        String raw = "";
        int len = raw.length();
        char chunkLen = '\u000F';
        int pos = -1;
        java.util.Arrays.fill(s, "");
        xor: while (len > 0) {
            int key = 71;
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
                    chunkLen = '\u0018';
                    pos = -1;
                    break;
                }
                key = 87;
                pos++;
                chunk = raw.substring(pos, pos + chunkLen);
                step = 0;
            }
        }
        strings = s;
        instance = new TableExporter();
    }

    // XOR decode helper
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] ^= 0x00 ^ 0x50;
        return chars;
    }
    private static String decrypt(int key, char[] chars) {
        for (int i = 0, n = chars.length; n > i; i++) {
            int mask;
            switch (i % 7) {
            case 0: mask = 21; break;
            case 1: mask = 69; break;
            case 2: mask = 74; break;
            case 3: mask = 13; break;
            case 4: mask = 10; break;
            case 5: mask = 102; break;
            default: mask = 80; break;
            }
            chars[i] = (char)(chars[i] ^ ((mask ^ key)));
        }
        return new String(chars).intern();
    }
}
