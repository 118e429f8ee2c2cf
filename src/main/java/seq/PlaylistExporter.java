package seq;

import java.io.IOException;
import java.sql.Connection;

import keyserver.DefaultMessageException;
import keyserver.ParseFailureException;

/**
 * Exports a key ring: its users and subkeys, each through the senders of
 * its records (see {@link KeyExportTask#processKeys}). The secret export is
 * the one of channel 40.
 */
public class PlaylistExporter extends KeyExportTask {

    public PlaylistExporter(String name, int channel) {
        super(name, channel);
    }

    @Override
    void exportRecords(EntryInfo[] entries, String label, String location, Connection registry)
            throws IOException, DefaultMessageException, ParseFailureException {
        prepare();
        processKeys();
    }

    @Override
    boolean isSecretExport() {
        return type == 40;
    }
}
