package seq;

import java.util.Vector;

/** The entries of the fourth toolbar category: no toolbar of the program fills this category, so it lists no buttons. */
class FourthCategoryEntries {

    Vector createEntries() {
        return new Vector();
    }
}
