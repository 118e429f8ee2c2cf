package seq;

import java.io.File;
import java.io.IOException;

/**
 * A text file written line by line through a {@link CommandWriter}, with
 * empty lines between the blocks of a report or a dump; its commit tells
 * whether the file took its place.
 */
public class Recorder {

    private final CommandWriter out;

    public Recorder(String directory, String name) throws IOException {
        out = new CommandWriter(directory, name);
    }

    public Recorder(File file, boolean append) throws IOException {
        out = new CommandWriter(file, append);
    }

    public void write(String line) throws IOException {
        out.write(line);
    }

    /** Writes an empty line. */
    public void writeNewLine() throws IOException {
        out.write("");
    }

    /** Closes the file; false when it could not be written to its place. */
    public boolean commit() {
        try {
            out.commit();
            return true;
        }
        catch (IOException e) {
            return false;
        }
    }
}
