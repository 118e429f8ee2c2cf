package seq;

import java.io.IOException;

/**
 * Exports a key ring like {@link PlaylistExporter} and writes an index of its
 * entries (label and key id, one a line) to the location.
 */
public class SequenceIndexDumpWriter extends SequenceDumpWriter {

    public SequenceIndexDumpWriter(String name, int channel) {
        super(name, channel);
    }

    @Override
    void writeEntry(Recorder out, EntryInfo entry) throws IOException {
        out.write(entry.getLabel() + "\t" + entry.getKeyId());
    }
}
