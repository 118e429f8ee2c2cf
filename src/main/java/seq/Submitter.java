package seq;

import java.io.IOException;

import keyserver.DefaultMessageException;
import keyserver.ParseFailureException;

/**
 * An export of chosen items to an archive or to files of a default name.
 */
public interface Submitter {

    void submit(Item[] items, String archiveName, String defaultName)
            throws IOException, DefaultMessageException, ParseFailureException;
}
