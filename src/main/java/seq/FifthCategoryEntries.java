package seq;

import java.util.Vector;

/** The entries of the fifth toolbar category: no toolbar of the program fills this category, so it lists no buttons. */
class FifthCategoryEntries {

    Vector createEntries() {
        return new Vector();
    }
}
