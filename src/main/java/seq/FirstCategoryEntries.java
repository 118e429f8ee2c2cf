package seq;

import java.util.Vector;

/** The entries of the first toolbar category: the buttons of the main toolbar. */
class FirstCategoryEntries {

    Vector createEntries() {
        return new MainToolBar().getActions();
    }
}
