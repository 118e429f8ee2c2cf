package seq;

import java.util.Vector;

/** The entries of the third toolbar category: no toolbar of the program fills this category, so it lists no buttons. */
class ThirdCategoryEntries {

    Vector createEntries() {
        return new Vector();
    }
}
