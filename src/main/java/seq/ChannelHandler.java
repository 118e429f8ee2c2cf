package seq;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import keyserver.DefaultMessageException;

/**
 * Reads sequence files into a session for one channel: the session's own
 * file when it is loaded, or a file that the user imports. How a file is
 * reached depends on where it lies (see {@link ModeFactory#create}).
 */
public abstract class ChannelHandler {

    protected final int channel;

    protected ChannelHandler(int channel) {
        this.channel = channel;
    }

    /** The file that is read in place of the given one. */
    protected abstract File resolve(File file) throws IOException;

    /** Loads the session's file into the session. */
    public void load(FolderStore context) throws IOException, DefaultMessageException, keyserver.ParseFailureException {
        importFile(context, new File(context.getName2(), context.getFileName()));
    }

    /** Reads the file (or the files of the folder) and adds the tracks to the session. */
    public void importFile(FolderStore session, File file) throws IOException, DefaultMessageException, keyserver.ParseFailureException {
        File source = resolve(file);
        ImportSession reader = new ImportSession();
        reader.load(source.getParent(), source.getName());
        session.addItems(new java.util.Vector<Item>(java.util.Arrays.asList(reader.getTracks())), true);
    }

    /** A copy of the file in the temporary directory. */
    static File copyToTemp(File file) throws IOException {
        File copy = File.createTempFile("import", "." + file.getName());
        copy.deleteOnExit();
        Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return copy;
    }
}
