package seq;

import java.io.IOException;
import java.util.List;
import keyserver.DefaultMessageException;

/**
 * Represents a source of {@link Payload} objects.
 */

public interface Source {

    List<Payload> getItems() throws IOException, ArchiveException, DefaultMessageException;

    void setItems(List<Payload> items) throws IOException, ArchiveException, DefaultMessageException;

    void start();

    void stop();


    int getCount();

    int getLimit();

    long getTimeout();

}
