package seq;

import java.util.Vector;

/** The entries of the sixth toolbar category: no toolbar of the program fills this category, so it lists no buttons. */
class SixthCategoryEntries {

    Vector createEntries() {
        return new Vector();
    }
}
