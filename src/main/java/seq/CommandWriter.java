package seq;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Writes a text file line by line. A file named by folder and name is written
 * beside its place and takes that place on {@link #commit}, so that a failed
 * save leaves the old file whole; a file given to append to is written in place.
 */
public class CommandWriter {
    private final File target;
    private final File written;
    private Writer out;

    public CommandWriter(String directory, String name) throws IOException {
        target = new File(directory, name);
        written = new File(directory, name + ".tmp");
        out = open(written, false);
    }

    public CommandWriter(File file, boolean append) throws IOException {
        target = file;
        written = file;
        out = open(file, append);
    }

    private static Writer open(File file, boolean append) throws IOException {
        return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8));
    }

    /** Writes the text as one line. */
    public void write(String line) throws IOException {
        out.write(line);
        out.write(System.lineSeparator());
    }

    /** Closes the file; a file written beside its place then takes that place. */
    public void commit() throws IOException {
        if (out == null) {
            return;
        }
        out.close();
        out = null;
        if (written != target) {
            Files.move(written.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public void close() throws IOException {
        commit();
    }
}
