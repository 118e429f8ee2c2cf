package seq;

import java.io.File;
import java.io.IOException;

/**
 * Moves the output of an export (named by its path) to where it belongs.
 */
public abstract class TransferJob {

    protected final String path;

    protected TransferJob(String path) {
        this.path = path;
    }

    /** Moves the output into the directory. */
    public abstract void transfer(File directory) throws IOException;
}
