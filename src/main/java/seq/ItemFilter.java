package seq;

import java.util.Iterator;

/**
 * Picks the enzymes that the enzyme panel shows: all of them, those of the chosen profile, or
 * those that pass the filter (category, site length, kind of cut, marked entries).
 */
class ItemFilter {
    private FilterSettings settings;

    void setSettings(FilterSettings settings) {
        this.settings = settings;
    }

    NamedItemList filter(NamedItemList list) {
        if (settings.getEnabled()) {
            return list;
        }
        if (settings.getWholeWord()) {
            return list.filterByNames(settings.getNames());
        }
        NamedItemList kept = new NamedItemList();
        for (Iterator it = list.iterator(); it.hasNext();) {
            SeqEntry entry = (SeqEntry) it.next();
            if (accepts(entry)) {
                kept.add(entry);
            }
        }
        return kept;
    }

    private boolean accepts(SeqEntry entry) {
        String category = settings.getFilterText();
        if (category.length() > 0 && !category.equals(entry.getDescription())) {
            return false;
        }
        boolean length = (settings.getShowHidden() && entry.isFourLong())
                || (settings.getIncludeDirs() && entry.isFiveLong())
                || (settings.getRecursive() && entry.isSixLong())
                || (settings.getFollowLinks() && entry.isLongerThanSix());
        if (!length) {
            return false;
        }
        if (!settings.getCaseSensitive() && entry.isMarked()) {
            return false;
        }
        if (settings.getInvert()) {
            return entry.isKindZero();
        }
        if (settings.getExact()) {
            return entry.isKindOne();
        }
        if (settings.getVerbose()) {
            return entry.isKindTwo();
        }
        return true;
    }
}
