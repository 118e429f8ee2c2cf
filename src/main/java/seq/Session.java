package seq;

import java.io.File;
import java.io.IOException;
import keyserver.ParseFailureException;

/** The reader of a key file: its records as one block of a model, and the page they fill. */
public class Session extends RecordFileReader {

    public Session(String directory, String fileName) {
        super(new File(directory, fileName));
    }

    public void read() throws SizeException, IOException, ParseFailureException {
        load();
    }

    /** The page's size: the number of records read. */
    public int getPage() {
        return getModel().countChildren();
    }
}
