package seq;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;

import keyserver.DefaultMessageException;
import keyserver.ParseFailureException;

/**
 * Exports a key ring like {@link PlaylistExporter} and writes a text dump of
 * its entries (label, then residues) to the location.
 */
public class SequenceDumpWriter extends PlaylistExporter {

    public SequenceDumpWriter(String name, int channel) {
        super(name, channel);
    }

    @Override
    void exportRecords(EntryInfo[] entries, String label, String location, Connection registry)
            throws IOException, DefaultMessageException, ParseFailureException {
        super.exportRecords(entries, label, location, registry);
        File file = new File(location);
        Recorder out = new Recorder(file.getAbsoluteFile().getParent(), file.getName());
        for (int i = 0; i < entries.length; i++) {
            if (entries[i] != null) {
                writeEntry(out, entries[i]);
            }
        }
        out.commit();
    }

    void writeEntry(Recorder out, EntryInfo entry) throws IOException {
        out.write(entry.getLabel());
        out.write(entry.getText());
        out.writeNewLine();
    }
}
