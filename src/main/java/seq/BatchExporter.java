package seq;

import java.io.IOException;

import keyserver.DefaultMessageException;

/**
 * Writes an alignment in interleaved blocks: the first block gives each
 * row's padded name, the others only the residues, in groups of ten, with
 * an empty line between two blocks.
 */
public class BatchExporter extends PaddedColumn {

    private static final int BLOCK = 50;

    public BatchExporter(String name) {
        super(name, 121);
    }

    @Override
    void writeTracks(Recorder out, Link[] rows) throws IOException, DefaultMessageException {
        int length = getLength();
        SettingsWriter progress = AppRuntime.getLogSink();
        for (int start = 0; start < length; start += BLOCK) {
            int end = Math.min(start + BLOCK, length);
            for (int i = 0; i < rows.length; i++) {
                StringBuffer row = new StringBuffer();
                if (start == 0) {
                    padField(rows[i], row);
                }
                appendWrapped(rows[i].secondary.substring(start, end), row, 10, 0);
                out.write(row.toString());
            }
            out.writeNewLine();
            if (progress != null) {
                if (progress.isCancelled()) {
                    throw new DefaultMessageException();
                }
                progress.setProgressValue(end * 100 / length);
            }
        }
    }
}
