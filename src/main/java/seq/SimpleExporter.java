package seq;

import java.io.IOException;

import keyserver.DefaultMessageException;

/**
 * Writes an alignment row after row: each row's padded name, then its
 * residues in lines of fifty, in groups of ten.
 */
public class SimpleExporter extends PaddedColumn {

    private static final int LINE = 50;

    public SimpleExporter(String name) {
        super(name, 131);
    }

    @Override
    void writeTracks(Recorder out, Link[] rows) throws IOException, DefaultMessageException {
        int length = getLength();
        SettingsWriter progress = AppRuntime.getLogSink();
        for (int i = 0; i < rows.length; i++) {
            for (int start = 0; start < length || start == 0; start += LINE) {
                StringBuffer row = new StringBuffer();
                if (start == 0) {
                    padField(rows[i], row);
                }
                appendWrapped(rows[i].secondary.substring(start, Math.min(start + LINE, length)), row, 10, 0);
                out.write(row.toString());
                if (length == 0) {
                    break;
                }
            }
            if (progress != null) {
                if (progress.isCancelled()) {
                    throw new DefaultMessageException();
                }
                progress.setProgressValue((i + 1) * 100 / rows.length);
            }
        }
    }
}
