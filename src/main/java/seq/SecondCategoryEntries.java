package seq;

import java.util.Vector;

/** The entries of the second toolbar category: the buttons of the table view's toolbar. */
class SecondCategoryEntries {

    Vector createEntries() {
        return new OptionList().getActions();
    }
}
