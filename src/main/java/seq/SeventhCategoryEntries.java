package seq;

import java.util.Vector;

/** The entries of the seventh toolbar category: no toolbar of the program fills this category, so it lists no buttons. */
class SeventhCategoryEntries {

    Vector createEntries() {
        return new Vector();
    }
}
