package seq;

import keyserver.BaseCaller;
import keyserver.Token;

/**
 * Calls the consensus base of one column of a document from the tracks that
 * cover it.
 */
public class ColumnCaller {

    public static Token callBase(Document2 doc, int column) {
        BaseCaller caller = new BaseCaller();
        caller.addItemsAt(doc.getItems(), column);
        return caller.resolveDefault();
    }
}
